/*
 * Stand-in: the app's own network error class under Volley's package name (not Volley's API).
 * The host could not be resolved.
 */
package com.android.volley;

import com.calravo.core.exception.NetWorkError;

public class NoConnectionError extends NetWorkError {

    public NoConnectionError(String message, Throwable cause) {
        super(message, cause);
    }
}
