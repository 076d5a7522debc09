/*
 * Shows a byte count in B, KB, MB or GB by 1024 steps, with two decimals and the US locale, so the
 * decimal separator is a dot.
 */
package com.calravo.core.utils.file;

import java.util.Locale;

public class FileSizeFormatter {

    /**
     * 512 gives "512B", 1536 "1.50KB", 3145728 "3.00MB".
     */
    public static String format(long bytes) {
        // Negative counts land here too: -5 gives "-5B".
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", bytes / 1024.0);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", bytes / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", bytes / (1024.0 * 1024 * 1024));
    }
}
