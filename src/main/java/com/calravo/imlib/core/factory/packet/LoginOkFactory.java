/*
 * Builds a type 21 packet with a fresh packet id, the sender uid from params[0] and an empty
 * LoginOK body.
 */
package com.calravo.imlib.core.factory.packet;

import com.calravo.imlib.core.protocol.Body;
import com.calravo.imlib.core.util.MessageUtils;

/**
 * LoginOK消息包工厂类
 */
public class LoginOkFactory {

  public Body.Message create(Object... params) {

    String fromUid = (String) params[0];
    Body.Message.Builder builder = Body.Message.newBuilder();
    builder.setFromUid(fromUid);
    builder.setPacketId(MessageUtils.generateId());
    builder.setMsgType(21);
    Body.LoginOK.Builder loginOK = Body.LoginOK.newBuilder();
    builder.setLoginOk(loginOK);
    return builder.build();
  }
}
