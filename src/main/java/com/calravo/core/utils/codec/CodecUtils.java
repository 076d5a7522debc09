package com.calravo.core.utils.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CodecUtils {

    /**
     * URL-decodes a value (UTF-8). A value that is not URL-encoded comes back unchanged, and so does
     * one that cannot be decoded.
     */
    public static String decode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
