/*
 * Stand-in: the app's own network error class under Volley's package name (not Volley's API).
 * The response could not be parsed.
 */
package com.android.volley;

import com.calravo.core.exception.NetWorkError;

public class ParseError extends NetWorkError {

    public ParseError(String message, Throwable cause) {
        super(message, cause);
    }
}
