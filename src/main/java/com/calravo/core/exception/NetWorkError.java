package com.calravo.core.exception;

/**
 * Base of the network errors that NetworkExceptionMapper hands to the callers.
 */
public class NetWorkError extends Exception {

    public NetWorkError(String message, Throwable cause) {
        super(message, cause);
    }
}
