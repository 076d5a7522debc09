/*
 * Builds a receipt packet of message type 16, the type MessageParser treats as a receipt, for a
 * message identified by its id and time.
 */
package com.calravo.imlib.core.factory.packet;

import com.calravo.imlib.core.protocol.Body;
import com.calravo.imlib.core.util.MessageUtils;

/**
 * Ack消息包工厂类
 */
public class AckMessageFactory {

  public AckMessageFactory() {

  }

  public Body.Message create(Object... params) {
    // Expects params[0] and params[1] as boxed Longs; a null entry throws on unboxing.
    long preId = (Long) params[0];
    long preTime = (Long) params[1];

    Body.MsgAck.Builder ackBuilder = Body.MsgAck.newBuilder();
    // MessageParser passes on only receipts with fromType 1.
    ackBuilder.setFromType(2);
    ackBuilder.setPreId(preId);
    ackBuilder.setPreTime(preTime);

    Body.Message.Builder messageBuilder = Body.Message.newBuilder();
    messageBuilder.setPacketId(MessageUtils.generateId());
    messageBuilder.setMsgType(16);
    messageBuilder.setMsgAck(ackBuilder);
    return messageBuilder.build();
  }
}
