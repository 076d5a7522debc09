/*
 * Turns stored message rows into the MessageContent objects shown on screen. toMessageContent
 * parses the row's JSON content to learn its type and creates the matching subclass. It then
 * copies the row's ids, times, statuses and direction, calls completeContent, and attaches the
 * sender's details. toMessageContents does this for a list, looking up each sender over the IPC
 * handler, and records messages still being sent in contentCache keyed by row id.
 */
package com.calravo.imlib.core.convert;

import android.os.RemoteException;

import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.uri.UriUtils;
import com.calravo.imlib.IHandler;
import com.calravo.imlib.core.db.autogen.Message;
import com.calravo.imlib.core.db.autogen.User;
import com.calravo.imlib.core.message.Direction;
import com.calravo.imlib.core.message.EndConversationMessage;
import com.calravo.imlib.core.message.FileMessage;
import com.calravo.imlib.core.message.ImageMessage;
import com.calravo.imlib.core.message.JSONContent;
import com.calravo.imlib.core.message.MarkCustomerMessage;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.OrderMessage;
import com.calravo.imlib.core.message.ProductMessage;
import com.calravo.imlib.core.message.ReceiveRobotMessage;
import com.calravo.imlib.core.message.ReplyRobotMessage;
import com.calravo.imlib.core.message.RichContentMessage;
import com.calravo.imlib.core.message.StartConversationMessage;
import com.calravo.imlib.core.message.Status;
import com.calravo.imlib.core.message.SysCommandMessage;
import com.calravo.imlib.core.message.TextMessage;
import com.calravo.imlib.core.message.Type;
import com.calravo.imlib.core.message.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作用:
 * <p/>
 * 描述: 数据库实体数据转换器
 */
public class MessageContentConverter {

    // 正在发送中的消息
    private Map<Long, MessageContent> contentCache = new HashMap<>();

    /**
     * 将数据库类型的消息实体转换成界面上直接显示的消息实体
     *
     * @param message 数据库消息实体
     * @param user    发送者的info
     * @return 消息实体
     */
    public MessageContent toMessageContent(final Message message, final User user) {
        // Null comes back for a null row, unparsable content or a type without a class;
        // toMessageContents skips all three.
        if (message == null) {
            return null;
        }
        JSONContent jsonContent = JsonUtils.fromJson(message.getContent(), JSONContent.class);

        if (jsonContent == null) {
            return null;
        }

        // A type without a case in createContent yields null, and the row is dropped.
        MessageContent tempMessageContent = createContent(Type.fromValue(jsonContent.getType()));
        if (tempMessageContent == null) {
            return null;
        }
        // A row without an id gets message id 0.
        tempMessageContent.setMessageId(message.getId() == null ? 0 : message.getId());
        tempMessageContent.setPacketId(message.getPacketId());
        tempMessageContent.setTargetId(message.getToUid());
        tempMessageContent.setSenderId(message.getFromUid());
        tempMessageContent.setTimestamp(message.getCreateTime());
        tempMessageContent.setReceiveStatus(Status.fromValue(message.getReceiveStatus()));
        tempMessageContent.setSendStatus(Status.fromValue(message.getSendStatus()));
        // The raw JSON and the other row fields are set before completeContent is called below, so
        // that call already sees them.
        tempMessageContent.setRawContent(message.getContent());
        tempMessageContent.setDirection(Direction.fromValue(message.getMessageDirection()));

        // 根据json内容补全消息
        tempMessageContent.completeContent();

        // 用户信息
        UserInfo userInfo = new UserInfo();
        // Without a user the UserInfo stays empty, never null.
        if (user != null) {
            userInfo.setNickname(user.getName());
            userInfo.setUserId(user.getUserId());
            userInfo.setAvatarUri(UriUtils.toUri(user.getAvatar()));
        }
        tempMessageContent.setUserInfo(userInfo);
        return tempMessageContent;
    }

    /**
     * 根据消息类型创建实体类
     *
     * @param type 消息类型
     * @return 实体类
     */
    private MessageContent createContent(Type type) {
        MessageContent content = null;
        // Each listed Type maps to one class; any other value takes the default branch and leaves
        // content null.
        switch (type) {
            case TXT:
                content = new TextMessage();
                break;
            case IMAGE:
                content = new ImageMessage();
                break;
            case CONVERSATION_START:
                content = new StartConversationMessage();
                break;
            case CONVERSATION_END:
                content = new EndConversationMessage();
                break;
            case FILE:
                content = new FileMessage();
                break;
            case SYS_CMD:
                content = new SysCommandMessage();
                break;
            case QUERY_ROBOT_MENU:
                content = new ReplyRobotMessage();
                break;
            case RECEIVE_ROBOT_MENU:
                content = new ReceiveRobotMessage();
                break;
            case PRODUCT:
                content = new ProductMessage();
                break;
            case ORDER:
                content = new OrderMessage();
                break;
            case MARK_CUSTOMER:
                content = new MarkCustomerMessage();
                break;
            case RICH_CONTENT:
                content = new RichContentMessage();
                break;

            default:
                break;
        }
        return content;
    }

    /**
     * 将数据库类型的消息实体转换成界面上直接显示的消息实体
     *
     * @param chatMessages 数据库消息实体
     * @return 消息实体
     */
    public List<MessageContent> toMessageContents(List<Message> chatMessages, IHandler ipcHandler) {
        // Null or empty input gives null, not an empty list.
        if (chatMessages == null || chatMessages.size() == 0) {
            return null;
        }
        List<MessageContent> chatContentMessages = new ArrayList<MessageContent>();
        for (Message message : chatMessages) {
            if (message == null) {
                continue;
            }
            Direction direction = Direction.fromValue(message.getMessageDirection());
            User tempUser = null;
            MessageContent messageContent = null;
            // Received messages look up the sender id as stored; for any other direction the id is
            // prefixed, e.g. a sent message from "42" looks up "app_user_42".
            if (direction == Direction.RECEIVE) {//接收消息
                tempUser = getUser(message.getFromUid(), ipcHandler);
            } else {
                tempUser = getUser("app_user_" + message.getFromUid(), ipcHandler);
            }

            messageContent = toMessageContent(message, tempUser);
            if (messageContent == null) {
                continue;
            }
            // Only messages still in progress are cached, keyed by row id; a later message with
            // the same id replaces the earlier entry, and nothing in this class removes entries.
            if (messageContent.getSendStatus() == Status.INPROGRESS) {
                contentCache.put(message.getId(), messageContent);
            }
            chatContentMessages.add(messageContent);
        }
        return chatContentMessages;
    }

    /**
     * A null handler or a RemoteException gives a null user, so the message is still converted,
     * with empty user info.
     */
    private User getUser(String userId, IHandler ipcHandler) {
        User user = null;
        try {
            if (ipcHandler != null) {
                user = ipcHandler.getUser(userId);
            }
        } catch (RemoteException e) {
            LogUtils.debug("IM_CHAT", "generate user info exception:" + e.getMessage());
        }
        return user;
    }

    /**
     * Returns the live map rather than a copy, so callers see later additions and can change its
     * entries.
     */
    public Map<Long, MessageContent> getContentCache() {
        return contentCache;
    }

}
