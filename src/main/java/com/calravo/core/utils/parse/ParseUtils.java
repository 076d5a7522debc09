package com.calravo.core.utils.parse;

public class ParseUtils {

    /**
     * @return the number, or 0 for null or text that is not a long
     */
    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
