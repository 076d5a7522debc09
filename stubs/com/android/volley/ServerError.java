/*
 * Stand-in: the app's own network error class under Volley's package name (not Volley's API).
 * The server failed to answer, or any other error.
 */
package com.android.volley;

import com.calravo.core.exception.NetWorkError;

public class ServerError extends NetWorkError {

    public ServerError(String message, Throwable cause) {
        super(message, cause);
    }
}
