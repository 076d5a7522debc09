/*
 * Compares the device's API level with Honeycomb, so callers can choose how to launch a task.
 */
package com.calravo.core.utils.device;

import android.os.Build;

public class BuildUtils {

    /**
     * AsyncTask.executeOnExecutor exists from Honeycomb on.
     */
    public static boolean supportsExecutor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
