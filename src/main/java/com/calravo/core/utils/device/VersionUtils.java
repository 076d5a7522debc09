/*
 * Reads the app's own version name from its package info through the PackageManager.
 */
package com.calravo.core.utils.device;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

    /**
     * @return the app's version name, or "" when unknown
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package whose info has no version name yields "", the same as one the manager
            // cannot find.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
