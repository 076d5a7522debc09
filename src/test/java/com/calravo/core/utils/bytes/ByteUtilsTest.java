package com.calravo.core.utils.bytes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.ByteBuffer;

public class ByteUtilsTest {

    /** The frame header is written with ByteBuffer.putShort (big-endian) and read back unsigned. */
    @Test
    public void readsFrameFieldsInNetworkOrder() {
        byte[] frame = ByteBuffer.allocate(4).putShort((short) 101).putShort((short) 40000).array();
        assertEquals(101, ByteUtils.toInt(new byte[]{frame[0], frame[1]}));
        assertEquals(40000, ByteUtils.toInt(new byte[]{frame[2], frame[3]}));
    }
}
