/*
 * Converts server session data into the chat library's objects, and those objects into database
 * rows. toConversations builds Conversation entries, each with a preview line, from conversation
 * list models. toMessageContents builds MessageContent objects from history records by wrapping
 * each record in a JSONContent, serializing it and letting the message parse that JSON. toMessages
 * goes the other way, turning MessageContent objects into Message rows whose statuses are stored
 * through getValue. The list methods return null, not an empty list, for null or empty input, and
 * they drop null elements and elements that fail to convert.
 */
package com.calravo.imlib.ui.converter;

import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.uri.UriUtils;
import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.conversation.Conversation;
import com.calravo.imlib.core.db.autogen.Message;
import com.calravo.imlib.core.message.Direction;
import com.calravo.imlib.core.message.EndConversationMessage;
import com.calravo.imlib.core.message.FileMessage;
import com.calravo.imlib.core.message.ImageMessage;
import com.calravo.imlib.core.message.JSONContent;
import com.calravo.imlib.core.message.MarkCustomerMessage;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.OrderMessage;
import com.calravo.imlib.core.message.ProductMessage;
import com.calravo.imlib.core.message.ReadStatus;
import com.calravo.imlib.core.message.ReceiveRobotMessage;
import com.calravo.imlib.core.message.ReplyRobotMessage;
import com.calravo.imlib.core.message.RichContentMessage;
import com.calravo.imlib.core.message.StartConversationMessage;
import com.calravo.imlib.core.message.Status;
import com.calravo.imlib.core.message.SysCommandMessage;
import com.calravo.imlib.core.message.TextMessage;
import com.calravo.imlib.core.message.Type;
import com.calravo.imlib.core.message.UserInfo;
import com.calravo.imlib.ui.module.ConversationListModel;
import com.calravo.imlib.ui.module.SessionRecordModel;

import java.util.ArrayList;
import java.util.List;

public class MessageConverter {
    public static List<Conversation> toConversations(List<ConversationListModel> models) {
        List<Conversation> list = null;
        if (models != null && models.size() != 0) {
            list = new ArrayList<Conversation>();
            Conversation conversation;
            for (ConversationListModel model : models) {
                if (model != null) {
                    conversation = toConversation(model);
                    if (conversation != null) {
                        list.add(conversation);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Each record supplies its own user model for the sender info. Records whose format has no
     * MessageContent class are left out.
     */
    public static List<MessageContent> toMessageContents(List<SessionRecordModel> records) {
        List<MessageContent> list = null;
        if (records != null && records.size() != 0) {
            list = new ArrayList<MessageContent>();
            MessageContent content;
            for (SessionRecordModel record: records) {
                if (record != null) {
                    content = toMessageContent(record, record.getImuserModel());
                    if (content != null) {
                        list.add(content);
                    }
                }
            }
        }
        return list;
    }

    /**
     * The target id and the displayed user come from the model's user model. userId is the current
     * user, read from preferences under the configured user key, or "" if unset. Without a last
     * message, both times become the current clock time and the preview is empty.
     */
    private static Conversation toConversation(ConversationListModel model) {
        Conversation conversation = new Conversation();
        if (model.getUserModel() != null) {
            conversation.setTargetId(model.getUserModel().getUid());
            conversation.setTargetName(model.getUserModel().getNickname());
            conversation.setAvatar(model.getUserModel().getAvatar());
        }
        conversation.setSessionId(model.getSessionId());
        conversation.setUserId(PreferenceUtils.getString(
                ImChatManager.getInstance().getContext(),
                ImChatManager.getInstance().getAccountInfo().getUserIdKey(), ""));
        if (model.getOfflineModel() != null) {
            conversation.setUnreadCount(model.getOfflineModel().getCount());
        }

        UserInfo userInfo = new UserInfo();
        if (model.getUserModel() != null) {
            userInfo.setUserId(model.getUserModel().getUid());
            userInfo.setNickname(model.getUserModel().getNickname());
            userInfo.setAvatarUri(UriUtils.toUri(model.getUserModel().getAvatar()));
        }
        conversation.setUserInfo(userInfo);
        // Both checks are needed before getPreviewText, which reads the last message without
        // checking it for null.
        if (model.getOfflineModel() != null && model.getOfflineModel().getLastMsgModel() != null) {
            conversation.setLastMessageTime(model.getOfflineModel().getLastMsgModel().getCreateTime());
            conversation.setCreateTime(model.getOfflineModel().getLastMsgModel().getCreateTime());
            conversation.setLatestMessage(getPreviewText(model.getOfflineModel()));
        } else {
            conversation.setLastMessageTime(System.currentTimeMillis());
            conversation.setCreateTime(System.currentTimeMillis());
            conversation.setLatestMessage("");
        }
        return conversation;
    }

    /**
     * The concrete message class comes from the record's msgFormat; a null record or a format
     * createContent does not know yields null. Record fields are serialized into rawContent, and
     * completeContent then fills the message from it, so rawContent must be set before that call.
     * User info stays empty when bean is null.
     */
    public static MessageContent toMessageContent(SessionRecordModel record, SessionRecordModel.ImUserModelBean bean) {

        MessageContent messageContent = null;
        if (record != null) {
            Type type = Type.fromValue(record.getMsgFormat());
            messageContent =  createContent(type);

            if (messageContent != null) {
                JSONContent content = new JSONContent();
                // a text record of message type 20 is turned into a system command
                if((record.getMsgType() == 20) && (record.getMsgFormat() == 0)){
                    // The object was still created from msgFormat 0. Only the JSON type and
                    // sys_command_type 2 mark it as a command, and the text is copied into info as
                    // well as content.
                    content.setType(Type.SYS_CMD.getValue());
                    content.setSys_command_type(2);
                    content.setInfo(record.getContent());
                }else{
                    content.setType(record.getMsgFormat());
                }

                content.setContent(record.getContent());
                content.setSessionId(record.getSessionId());
                content.setExtra(record.getProperty());
                content.setRemoteUrl(record.getUrl());
                // The record's single url fills both the remote and the thumbnail fields.
                content.setThumUrl(record.getUrl());

                String json = JsonUtils.toJson(content);
                messageContent.setPacketId(record.getPacketId());
                messageContent.setTargetId(record.getToUid());
                messageContent.setSenderId(record.getFromUid());
                messageContent.setTimestamp(record.getCreateTime());
                // History records are always marked as successfully sent and received.
                messageContent.setSendStatus(Status.SUCCESS);
                messageContent.setReceiveStatus(Status.SUCCESS);
                messageContent.setRawContent(json);

                // A sender id containing "#" is treated as outgoing. For example, fromUid "a#1"
                // gives SEND and "a1" gives RECEIVE.
                if (record.getFromUid().contains("#")) {
                    messageContent.setDirection(Direction.SEND);
                } else {
                    messageContent.setDirection(Direction.RECEIVE);
                }

                messageContent.completeContent();
                UserInfo userInfo = new UserInfo();
                if (bean != null) {
                    userInfo.setUserId(bean.getUid());
                    userInfo.setNickname(bean.getNickname());
                    userInfo.setAvatarUri(UriUtils.toUri(bean.getAvatar()));
                }
                messageContent.setUserInfo(userInfo);
            }
        }
        return messageContent;
    }

    /**
     * Types not listed, such as VOICE, return null, which makes toMessageContent return null and
     * removes the record from toMessageContents.
     */
    private static MessageContent createContent(Type type) {
        MessageContent content = null;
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
     * Media and card types show a bracketed tag, and every other type shows the raw content. The
     * caller must pass an offline model whose last message is non-null.
     */
    public static String getPreviewText(ConversationListModel.OfflineModelBean offlineModel){
        String str = "";
        if(offlineModel != null){
            Type type = Type.fromValue(offlineModel.getLastMsgModel().getMsgFormat());
            switch (type){
                case IMAGE:
                    str = "[图片]";
                    break;
                case VOICE:
                    str = "[语音]";
                    break;
                case FILE:
                    str = "[文件]";
                    break;
                case PRODUCT:
                    str = "[商品]";
                    break;
                case ORDER:
                    str = "[订单]";
                    break;
                case RECEIVE_ROBOT_MENU:
                    str = "[机器人菜单]";
                    break;
                default:
                str = offlineModel.getLastMsgModel().getContent();
                break;
            }
        }
        return str;
    }

    /**
     * Unlike the other converters this is an instance method, so it needs a MessageConverter
     * object.
     */
    public List<Message> toMessages(List<MessageContent> messages) {
        List<Message> messageList = null;
        if (messages != null && messages.size() != 0) {
            messageList = new ArrayList<Message>();
            Message message;
            for (MessageContent messageContent : messages) {
                if (messageContent != null) {
                    message = toMessage(messageContent);
                    if (message != null) {
                        messageList.add(message);
                    }
                }
            }
        }
        return messageList;
    }

    /**
     * Marks the source message itself as received, sent and read before copying, so the caller's
     * object is changed. Statuses and direction are stored through getValue, with SUCCESS, READ
     * and SEND used when they are null.
     */
    public Message toMessage(MessageContent messageContent) {
        Message message = null;
        if (messageContent != null) {
            messageContent.setReceiveStatus(Status.SUCCESS);
            messageContent.setSendStatus(Status.SUCCESS);
            messageContent.setReadStatus(ReadStatus.READ);
            message = new Message();
            message.setPacketId(messageContent.getPacketId());
            message.setToUid(messageContent.getTargetId());
            message.setFromUid(messageContent.getSenderId());
            message.setCreateTime(messageContent.getTimestamp());
            // The stored content is this JSONContent serialized again, not the original
            // rawContent string.
            JSONContent json = JsonUtils.fromJson(messageContent.getRawContent(), JSONContent.class);
            if (messageContent.getReceiveStatus() == null) {
                message.setReceiveStatus(Status.SUCCESS.getValue());
            } else {
                message.setReceiveStatus(messageContent.getReceiveStatus().getValue());
            }
            if (messageContent.getSendStatus() == null) {
                message.setSendStatus(Status.SUCCESS.getValue());
            } else {
                message.setSendStatus(messageContent.getSendStatus().getValue());
            }

            if (messageContent.getReadStatus() == null) {
                message.setReadStatus(ReadStatus.READ.getValue());
            } else {
                message.setReadStatus(messageContent.getReadStatus().getValue());
            }

            if (messageContent.getDirection() == null) {
                message.setMessageDirection(Direction.SEND.getValue());
            } else {
                message.setMessageDirection(messageContent.getDirection().getValue());
            }

            message.setContent(JsonUtils.toJson(json));
        }
        return message;
    }
}
