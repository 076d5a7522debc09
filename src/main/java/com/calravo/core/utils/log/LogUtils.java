/*
 * Wraps android.util.Log in static methods; the many names all lead to the debug, info, warn,
 * error and verbose levels, and each message passes through String.valueOf, so a null message is
 * logged as "null".
 */
package com.calravo.core.utils.log;

import android.util.Log;

/**
 * Logging through android.util.Log. The short names (d, e, i) are the same levels as debug, error
 * and info; calls without a tag use TAG.
 */
public class LogUtils {

    /**
     * Default tag used by the overloads that take no tag.
     */
    private static final String TAG = "calravo";

    public static void debug(String message) {
        debug(TAG, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void verbose(String message) {
        Log.v(TAG, String.valueOf(message));
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    /**
     * Logs the message and the throwable's stack trace at verbose level under the default tag.
     */
    public static void verbose(String message, Throwable throwable) {
        Log.v(TAG, String.valueOf(message), throwable);
    }

    public static void info(String message) {
        info(TAG, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void warn(String message) {
        warn(TAG, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String message) {
        error(TAG, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String message) {
        error(TAG, message);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    /**
     * log and logMessage are more aliases for debug level, not a level of their own.
     */
    public static void log(String message) {
        debug(TAG, message);
    }

    public static void log(String tag, String message) {
        debug(tag, message);
    }

    /**
     * Unlike logThrowable, this logs the throwable and its stack trace at debug level, not error
     * level.
     */
    public static void log(String tag, String message, Throwable throwable) {
        Log.d(tag, String.valueOf(message), throwable);
    }

    public static void logMessage(String tag, String message) {
        debug(tag, message);
    }

    /**
     * The throwable's toString, its class and message, is the log message; a null throwable logs
     * "null" with no trace.
     */
    public static void logThrowable(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    public static void logThrowable(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
