package com.calravo.core.utils.common;

public class CheckUtils {

    /**
     * @throws NullPointerException with the message when object is null
     */
    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
