package com.calravo.core.utils.bytes;

public class ByteUtils {

    /**
     * Reads two bytes as an unsigned big-endian number (network order, as ByteBuffer.putShort
     * writes it): {0x01, 0x02} gives 258.
     */
    public static int toInt(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }
}
