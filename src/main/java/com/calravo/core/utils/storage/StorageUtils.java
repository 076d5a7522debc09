/*
 * Gives the app's cache directory and the directory that holds its databases.
 */
package com.calravo.core.utils.storage;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    public static File getAppCacheDir(Context context) {
        return context.getCacheDir();
    }

    public static File getDatabaseDir(Context context) {
        // The database folder is the parent of a database path, and that database file need not
        // exist.
        return context.getDatabasePath("calravo").getParentFile();
    }
}
