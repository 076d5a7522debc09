package com.calravo.core.utils.text;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * @return the object as text, or "" for null
     */
    public static String valueOf(Object object) {
        return object == null ? "" : String.valueOf(object);
    }

    /**
     * @return the number in the text, or 0 for null or text that is not a long
     */
    public static long convert(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
