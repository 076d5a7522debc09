/*
 * Builds a type 18 presence packet, the type MessageParser passes to onPresence, from a sender uid
 * and an optional status.
 */
package com.calravo.imlib.core.factory.packet;

import com.calravo.imlib.core.message.PresenceStatus;
import com.calravo.imlib.core.protocol.Body;
import com.calravo.imlib.core.util.MessageUtils;

/**
 * Presence消息包工厂类
 */
public class PresenceFactory {

  public PresenceFactory() {

  }

  public Body.Message create(Object... params) {
    Body.Message.Builder builder = Body.Message.newBuilder();
    // A null params[0] becomes an empty uid. A null params[1] falls back to PresenceStatus.ONLINE;
    // otherwise it must be a boxed Integer. Both entries must be present.
    builder.setFromUid(params[0] == null ? "" : (String) params[0]);
    builder.setPacketId(MessageUtils.generateId());
    builder.setMsgType(18);
    Body.Presence.Builder pb = Body.Presence.newBuilder();
    if(params[1] != null){
        pb.setStatus((Integer) params[1]);
    }else{
        pb.setStatus(PresenceStatus.ONLINE.getValue());
    }
    builder.setPresence(pb);
    return builder.build();
  }
}
