/*
 * Builds the stored Message row for an outgoing MessageContent. toDbMessage first has
 * prepareContent stamp the content as a new outgoing message: sender, current time, create and
 * success statuses, send direction, sender profile and read status. It then serializes the content
 * with toMessage. toMessage is static and can also be called on its own; it fills missing statuses
 * and direction with defaults and stores the content as JSON.
 */
package com.calravo.imlib.core.convert;

import android.text.TextUtils;

import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.uri.UriUtils;
import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.callback.MessageCallback;
import com.calravo.imlib.core.db.autogen.Message;
import com.calravo.imlib.core.message.Direction;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.ReadStatus;
import com.calravo.imlib.core.message.Status;
import com.calravo.imlib.core.message.UserInfo;

/**
 * 作用:
 * <p/>
 * 描述: messageContent转换成Message
 */
public class MessageDbConverter {

    /**
     * Receives error 8011 from toDbMessage; when null, that failure shows only as a null return.
     */
    private MessageCallback callback;

    /**
     * set listener, 回调创建数据库消息失败的错误
     * @param callback the error callback
     */
    public void setCallback(MessageCallback callback) {
        this.callback = callback;
    }

    /**
     * Null input gives null, and an empty targetId throws from prepareContent; otherwise the
     * passed content is changed in place before it is converted.
     */
    public Message toDbMessage(MessageContent messageContent) {
        if (prepareContent(messageContent)) {
            Message message = toMessage(messageContent);
            if (message == null) {
                if (callback != null) {
                    callback.onError(8011, "发送消息,创建数据库消息失败");
                }
                return null;
            }
            return message;
        } else {
            return null;
        }
    }

    /**
     * False only for null input; an empty targetId throws IllegalArgumentException instead of
     * returning false.
     */
    private boolean prepareContent(MessageContent messageContent) {
        if (messageContent == null) {
            return false;
        }
        LogUtils.debug("IM_CHAT", "IM消息转换. messageContent to Message");
        if (TextUtils.isEmpty(messageContent.getTargetId())) {
            throw new IllegalArgumentException("请务必设置接收者id(targetId)...");
        }
        // With no login account the sender id stays as the caller set it, and only an error is
        // logged.
        if (TextUtils.isEmpty(ImChatManager.getInstance().getLoginAccount())) {
            LogUtils.error("IM_CHAT", "SharedPreferences中userId为空...");
        } else {
            messageContent.setSenderId(ImChatManager.getInstance().getLoginAccount());
        }

        // The timestamp is overwritten with the current time, so any value the caller set is lost.
        messageContent.setTimestamp(System.currentTimeMillis());

        messageContent.setSendStatus(Status.CREATE);
        messageContent.setReceiveStatus(Status.SUCCESS);
        messageContent.setDirection(Direction.SEND);
        messageContent.setUserInfo(buildSenderInfo());
        messageContent.setReadStatus(ReadStatus.READ);
        return true;
    }

    /**
     * Each field is read from preferences with an empty default, so a missing entry gives an empty
     * nickname, id or avatar string; the user id here comes from a preference key, not from the
     * getLoginAccount value used for the sender id.
     */
    private UserInfo buildSenderInfo() {
        UserInfo senderInfo = new UserInfo();
        senderInfo.setNickname(PreferenceUtils.getString(ImChatManager.getInstance().getContext(),
                ImChatManager.getInstance().getAccountInfo().getNicknameKey(), ""));
        senderInfo.setUserId(PreferenceUtils.getString(ImChatManager.getInstance().getContext(),
                ImChatManager.getInstance().getAccountInfo().getUserIdKey(), ""));
        senderInfo.setAvatarUri(UriUtils.toUri(PreferenceUtils.getString(ImChatManager.getInstance().getContext(),
                ImChatManager.getInstance().getAccountInfo().getAvatarKey(), "")));
        return senderInfo;
    }

    /**
     * 将消息实体转换成数据库可存储的持久化对象
     *
     * @param messageContent 消息实体
     * @return 数据库消息实体
     */
    public static Message toMessage(MessageContent messageContent) {
        // Null input gives null.
        if (messageContent == null) {
            return null;
        }

        Message message = new Message();
        // The content's message id becomes the row id unchanged.
        message.setId(messageContent.getMessageId());
        message.setToUid(messageContent.getTargetId());
        message.setFromUid(messageContent.getSenderId());
        message.setCreateTime(messageContent.getTimestamp());
        // A missing send or receive status defaults to SUCCESS, a missing read status to READ and
        // a missing direction to SEND, e.g. content built without a direction is stored as sent.
        if (messageContent.getSendStatus() != null) {
            message.setSendStatus(messageContent.getSendStatus().getValue());
        } else {
            message.setSendStatus(Status.SUCCESS.getValue());
        }

        if (messageContent.getReceiveStatus() != null) {
            message.setReceiveStatus(messageContent.getReceiveStatus().getValue());
        } else {
            message.setReceiveStatus(Status.SUCCESS.getValue());
        }

        if (messageContent.getReadStatus() != null) {
            message.setReadStatus(messageContent.getReadStatus().getValue());
        } else {
            message.setReadStatus(ReadStatus.READ.getValue());
        }

        if (messageContent.getDirection() != null) {
            message.setMessageDirection(messageContent.getDirection().getValue());
        } else {
            message.setMessageDirection(Direction.SEND.getValue());
        }

        // The content is stored as its own JSON, which MessageContentConverter.toMessageContent
        // parses back to choose the class by type.
        message.setContent(messageContent.toJson());

        return message;
    }
}
