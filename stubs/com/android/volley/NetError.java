/*
 * Stand-in: the app's own network error class under Volley's package name (not Volley's API).
 * The connection to the server could not be made.
 */
package com.android.volley;

import com.calravo.core.exception.NetWorkError;

public class NetError extends NetWorkError {

    public NetError(String message, Throwable cause) {
        super(message, cause);
    }
}
