/*
 * Builds text about the device and OS from the Build fields, reads the Android ID from secure
 * settings, and checks the API level for notification priority.
 */
package com.calravo.core.utils.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtils {

    public static String getUserAgentPrefix() {
        // Gives text of the form "Android/<release> (<manufacturer> <model>)", using the Build
        // values as they are.
        return "Android/" + Build.VERSION.RELEASE + " (" + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }

    public static String getPlatform() {
        return "android";
    }

    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE + "; SDK " + Build.VERSION.SDK_INT;
    }

    public static String getDeviceId(Context context) {
        // Settings.Secure.getString gives null when the setting is absent, so callers may get
        // null.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Notification priority exists from Jelly Bean on.
     */
    public static boolean needsNotificationPriority() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
