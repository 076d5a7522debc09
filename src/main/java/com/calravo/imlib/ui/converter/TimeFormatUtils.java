/*
 * Helpers that decide when a chat row shows a time stamp and how that stamp is worded.
 */
package com.calravo.imlib.ui.converter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天列表中消息时间的显示规则。
 */
public class TimeFormatUtils {

    /** 相隔不足 5 分钟的两条消息之间不再显示时间 */
    private static final long CLOSE_INTERVAL = 5 * 60 * 1000L;

    public static boolean isCloseInTime(long time, long previousTime) {
        // The order of the arguments does not matter. For example, times 4 min 59 s apart return
        // true, and times exactly 5 min apart return false.
        return Math.abs(time - previousTime) < CLOSE_INTERVAL;
    }

    /** 今天显示 "HH:mm"，今年显示 "MM-dd HH:mm"，更早显示 "yyyy-MM-dd HH:mm" */
    public static String formatTime(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        // Year is checked first, so the same day-of-year in a different year still gets the full
        // date.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
