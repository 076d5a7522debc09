package com.calravo.core.utils.stat;

import com.calravo.core.utils.log.LogUtils;

public class StatUtils {

    /**
     * Counts an event. No statistics service is known, so the event goes to the log.
     */
    public static void onEvent(String event, String label) {
        LogUtils.info("stat", event + ": " + label);
    }
}
