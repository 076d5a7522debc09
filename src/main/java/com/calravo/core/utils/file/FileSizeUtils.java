package com.calravo.core.utils.file;

import java.io.File;

public class FileSizeUtils {

    /**
     * @param unit 1 bytes, 2 KB, 3 MB, 4 GB
     * @return the size of the file in that unit; 0 for a missing file
     */
    public static double getFileSize(String path, int unit) {
        long bytes = path == null ? 0 : new File(path).length();
        return bytes / Math.pow(1024, Math.max(0, unit - 1));
    }
}
