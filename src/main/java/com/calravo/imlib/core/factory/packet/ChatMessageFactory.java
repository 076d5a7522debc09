/*
 * Builds an outgoing packet from a stored Message and its JSONContent. Chat formats become type 15
 * packets with a chat body, typing becomes a type 17 packet, and any other type yields null.
 * Session id and shop id come from ChatManager, so the session id set when MessageParser sees a
 * session start is the one sent.
 */
package com.calravo.imlib.core.factory.packet;

import android.text.TextUtils;

import com.calravo.imlib.core.ChatManager;
import com.calravo.imlib.core.db.autogen.Message;
import com.calravo.imlib.core.message.JSONContent;
import com.calravo.imlib.core.message.Type;
import com.calravo.imlib.core.protocol.Body;

/**
 * 聊天消息包工厂类
 */
public class ChatMessageFactory {

  public ChatMessageFactory() {

  }

  public Body.Message create(Object... params) {
    // The params are the message, the content and a boxed Long packet id; null content returns
    // null before the id is read.
    Message message = (Message) params[0];
    JSONContent content = (JSONContent) params[1];
    if (content == null) {
      return null;
    }
    long packetId = (Long) params[2];
    // 消息类型
    Type type = Type.fromValue(content.getType());

    Body.Message.Builder builder = Body.Message.newBuilder();
    builder.setFromUid(TextUtils.isEmpty(message.getFromUid()) ? "" : message.getFromUid());
    builder.setToUid(TextUtils.isEmpty(message.getToUid()) ? "" : message.getToUid());
    // ID
    if (message.getId() == null || message.getId() == 0) {
      builder.setPacketId(packetId);
    } else {
      builder.setPacketId(message.getPacketId());
    }

    switch (type) {
      case TXT:
      case IMAGE:
      case VOICE:
      case QUERY_ROBOT_MENU:
      case PRODUCT:
      case ORDER:
        // 消息类型
        builder.setMsgType(15);
        // 消息正文
        Body.ChatMsg.Builder cmb = Body.ChatMsg.newBuilder();
        // 消息正文类型
        cmb.setMsgFormat(type.getValue());
        cmb.setContent(TextUtils.isEmpty(content.getContent()) ? "" : content.getContent());
        // The local url is what gets sent, and empty fields become empty strings.
        cmb.setUrl(TextUtils.isEmpty(content.getLocalUrl()) ? "" : content.getLocalUrl());
        cmb.setProperty(TextUtils.isEmpty(content.getExtra()) ? "" : content.getExtra());
        cmb.setShopId(ChatManager.getInstance().getShopIdAsInt());
        cmb.setSessionId(ChatManager.getInstance().getSessionId());

        builder.setChatMsg(cmb);
        return builder.build();

      case MSG_TYPING:
        // 消息类型
        builder.setMsgType(17);
        // A typing packet carries only the uids, the packet id and an empty typing body.
        Body.MsgTyping.Builder mtb = Body.MsgTyping.newBuilder();
        builder.setMsgTyping(mtb);
        return builder.build();

      default:
        break;
    }
    return null;
  }
}
