package com.calravo.imlib.core.factory.impl;

import java.nio.ByteBuffer;

/**
 * Heartbeat frames: a bare 2-byte header, 11 = ping, 12 = pong (see StreamDecoder).
 */
public class PingFactory {

    public byte[] create(int type) {
        return ByteBuffer.allocate(2).putShort((short) type).array();
    }
}
