/*
 * Finds the current process's name by matching this pid in the ActivityManager's process list, and
 * uses it to tell the main process from others.
 */
package com.calravo.core.utils.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class AppUtils {

    /**
     * The main process bears the package's name; the IM service runs in another process.
     */
    public static boolean isMainProcess(Context context) {
        String name = getProcessName(context);
        // An unknown name (null) counts as the main process.
        return name == null || name.equals(context.getPackageName());
    }

    static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Null comes back when the manager, the list or a matching pid is missing.
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
