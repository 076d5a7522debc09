package com.calravo.core.utils.exception;

import com.calravo.core.utils.log.LogUtils;

public class ExceptionRecorder {

    /**
     * Records an uncaught exception in the log.
     */
    public static void record(Throwable throwable) {
        LogUtils.logThrowable("exception", throwable);
    }
}
