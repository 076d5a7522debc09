package com.calravo.core.socket;

/**
 * Handed to onSocketClosed when the client closed the connection itself.
 */
public class DisconnectException extends Exception {

    public DisconnectException(String message) {
        super(message);
    }
}
