package com.calravo.imlib.core.convert;

import com.calravo.core.utils.bytes.ByteUtils;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.imlib.core.ChatManager;
import com.calravo.imlib.core.protocol.Body;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 作用:
 * <p/>
 * 描述: 字节流解码器
 */
public class StreamDecoder {

    /**
     * Callbacks fired by decodeBuffer for each frame it recognises; every call is skipped while no
     * listener is set.
     */
    public interface DecoderListener {
        /**
         * 收到消息
         * @param message 消息
         */
        void onMessage(Body.Message message);
        /**
         * header为11时回调
         */
        void onPing();
        /**
         * header为12时回调
         */
        void onPong();
    }

    private DecoderListener listener;

    /** The start of a frame that the last read cut off, put before the next read's bytes. */
    private byte[] pending = new byte[0];

    public void setListener(DecoderListener listener) {
        this.listener = listener;
    }

    /**
     * 解码字节流
     * @param bytes byte array data
     */
    public void decodeBytes(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }
        // Copies the bytes kept from the last read and the array into a fresh buffer and flips it,
        // so reading starts at index 0 and stops at the end of both.
        ByteBuffer byteBuffer = ByteBuffer.allocate(pending.length + bytes.length);
        byteBuffer.put(pending);
        byteBuffer.put(bytes);
        pending = new byte[0];
        ((Buffer) byteBuffer).flip();

        decodeBuffer(byteBuffer);
    }

    /**
     * 解码字节数据流
     * @param byteBuffer the data to give buffer
     */
    public void decodeBuffer(ByteBuffer byteBuffer) {
        // Each frame starts with a two-byte header; 11 and 12 are bare ping/pong frames, any other
        // positive header is followed by a two-byte length and that many encrypted bytes.
        while (byteBuffer.hasRemaining()) {
            int start = byteBuffer.position();
            byte[] twoBytes = new byte[2];
            // A frame cut off by the end of this read (in its header, length or payload) is kept
            // from its start and decoded with the next read's bytes.
            if (byteBuffer.remaining() < twoBytes.length) {
                // 剩余数据不足一个header, 结束解析
                keep(byteBuffer, start);
                break;
            }
            byteBuffer.get(twoBytes);
            int header = ByteUtils.toInt(twoBytes);
            LogUtils.debug("IM_CHAT", "header:[" + header + "]");
            // A non-positive header consumes only its two bytes and scanning resumes at the next
            // pair, so one bad header does not stop the loop.
            if (header <= 0) {
                LogUtils.debug("IM_CHAT", "header read error. header:" + header);
                continue;
            }

            if (header == 11) {
                if (listener != null) {
                    listener.onPing();
                }
                continue;
            } else if (header == 12) {
                if (listener != null) {
                    listener.onPong();
                }
                continue;
            }

            if (byteBuffer.remaining() < twoBytes.length) {
                keep(byteBuffer, start);
                break;
            }
            byteBuffer.get(twoBytes);
            int length = ByteUtils.toInt(twoBytes);

            if (byteBuffer.remaining() < length) {
                LogUtils.debug("IM_CHAT", "protobuf length < head's length...");
                keep(byteBuffer, start);
                break;
            }

            // A negative length ends decoding of this buffer outright, unlike the other errors,
            // which skip ahead.
            if (length < 0) {
                LogUtils.debug("IM_CHAT", "read protobuf length is negative.");
                break;
            }

            byte[] buffer = new byte[length];
            byteBuffer.get(buffer);

            // Frames that fail to decrypt are skipped; the bytes are already consumed, so the next
            // frame still lines up.
            byte[] newBuffer = ChatManager.getInstance().getCipher().decrypt(buffer);

            if (newBuffer == null) {
                LogUtils.debug("IM_CHAT", "protobuf原始数据,解密失败.");
                continue;
            }
            Body.Message message = null;
            // A parse failure is only logged; the frame is dropped and the listener is not called.
            try {
                message = Body.Message.parseFrom(newBuffer);
            } catch (Exception e) {
                LogUtils.log("bytes to probobuf exception:" + e.getMessage());
            }

            if (message != null && listener != null) {
                listener.onMessage(message);
            }
        }
    }

    private void keep(ByteBuffer byteBuffer, int start) {
        ((Buffer) byteBuffer).position(start);
        pending = new byte[byteBuffer.remaining()];
        byteBuffer.get(pending);
    }
}
