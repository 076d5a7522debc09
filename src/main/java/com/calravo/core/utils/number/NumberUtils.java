package com.calravo.core.utils.number;

public class NumberUtils {

    public static String format(int number) {
        return String.valueOf(number);
    }

    /**
     * @return the number, or 0 for null or text that is not an int
     */
    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
