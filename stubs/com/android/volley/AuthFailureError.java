/*
 * Stand-in: the app's own network error class under Volley's package name (not Volley's API).
 * The server refused the credentials.
 */
package com.android.volley;

import com.calravo.core.exception.NetWorkError;

public class AuthFailureError extends NetWorkError {

    public AuthFailureError(String message, Throwable cause) {
        super(message, cause);
    }
}
