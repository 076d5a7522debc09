/*
 * Stand-in: the app's own network error class under Volley's package name (not Volley's API).
 * The connection or the read timed out.
 */
package com.android.volley;

import com.calravo.core.exception.NetWorkError;

public class TimeoutError extends NetWorkError {

    public TimeoutError(String message, Throwable cause) {
        super(message, cause);
    }
}
