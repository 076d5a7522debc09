package com.calravo.core.utils.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return the app's image folder on external storage, or null when there is none
     */
    public static File getImageCacheDir(Context context) {
        File cache = context.getExternalCacheDir();
        return cache == null ? null : new File(cache, "images");
    }

    public static void ensureDir(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * True for a path or URI that does not point to an http(s) server.
     */
    public static boolean isLocalFile(String url) {
        return url != null && !url.isEmpty() && !url.startsWith("http://") && !url.startsWith("https://");
    }

    /**
     * @return the app's log folder, ending with a separator
     */
    public static String getLogDir(Context context) {
        File dir = context.getExternalFilesDir("log");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "log");
        }
        ensureDir(dir);
        return dir.getAbsolutePath() + File.separator;
    }
}
