/*
 * Checks whether the screen is on and wakes it briefly, both through the system PowerManager.
 */
package com.calravo.core.utils.screen;

import android.content.Context;
import android.os.PowerManager;

public class ScreenUtils {

    public static boolean isScreenOn(Context context) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A null PowerManager makes this report the screen as on rather than off.
        return manager == null || manager.isInteractive();
    }

    /**
     * Wakes the screen for three seconds (needs the WAKE_LOCK permission).
     */
    @SuppressWarnings("deprecation")
    public static void turnOnScreen(Context context) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (manager != null) {
            PowerManager.WakeLock wakeLock = manager.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "calravo:screen");
            // The timeout releases the lock by itself after 3000 ms, which is why the lock object
            // is neither kept nor released here.
            wakeLock.acquire(3000);
        }
    }
}
