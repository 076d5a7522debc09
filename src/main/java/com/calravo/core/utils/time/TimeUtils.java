/*
 * Formats epoch milliseconds as text in the default time zone, with fixed patterns for full times
 * and a day-relative pattern for conversation lists. Every call builds a new SimpleDateFormat.
 */
package com.calravo.core.utils.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Uses the caller's pattern, locale and time zone exactly as the format object holds them.
     */
    public static String format(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    public static String formatTime(long millis) {
        return format(millis, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US));
    }

    /**
     * "yyyy-MM-dd HH:mm"
     */
    public static String formatTimestamp(long millis) {
        return format(millis, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US));
    }

    /**
     * "HH:mm" for today, "MM-dd" for another day of this year, else "yyyy-MM-dd".
     */
    public static String formatConversationTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern;
        // Years are compared first because the same day of year in another year must not count as
        // today: a time from 5 March of last year shows as yyyy-MM-dd.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            // Same year but another day: e.g. 03-05.
            pattern = "MM-dd";
        } else {
            // Same year and same day: only the clock time, e.g. 14:05.
            pattern = "HH:mm";
        }
        return format(millis, new SimpleDateFormat(pattern, Locale.US));
    }
}
