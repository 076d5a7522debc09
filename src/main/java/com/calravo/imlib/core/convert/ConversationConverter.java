/*
 * Turns stored conversation rows into the Conversation objects used by the UI, filling what the
 * row lacks through lookups on the IPC handler. Each lookup (user, latest message, draft) catches
 * RemoteException and returns null, so a failed lookup leaves that field at its default instead of
 * failing the conversion. toConversations runs toConversation over a list and drops null entries.
 */
package com.calravo.imlib.core.convert;

import android.os.RemoteException;

import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.uri.UriUtils;
import com.calravo.imlib.IHandler;
import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.conversation.Conversation;
import com.calravo.imlib.core.conversation.ConversationType;
import com.calravo.imlib.core.db.autogen.Draft;
import com.calravo.imlib.core.db.autogen.Message;
import com.calravo.imlib.core.db.autogen.User;
import com.calravo.imlib.core.message.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用:
 * <p/>
 * 描述: session数据转换
 */
public class ConversationConverter {

    /**
     * Each row costs up to three IPC lookups: the user and the draft on every call, the latest
     * message only when the stored create time is missing.
     */
    public Conversation toConversation(com.calravo.imlib.core.db.autogen.Conversation conversation, IHandler ipcHandler) {
        if (conversation == null) return null; // no stored conversation: the caller reloads
        Conversation tempConversation = new Conversation();
        tempConversation.setType(ConversationType.fromValue(conversation.getType()));
        tempConversation.setTargetId(conversation.getTargetId());
        tempConversation.setSessionId(conversation.getSessionId());

        // The name comes from the logged-in account's nickname preference, not from the row, so
        // every converted conversation gets the same target name.
        String targetName = PreferenceUtils.getString(ImChatManager.getInstance().getContext(), ImChatManager.getInstance().getAccountInfo().getNicknameKey(), "");
        tempConversation.setTargetName(targetName);

        // A null stored time becomes 0.
        tempConversation.setLastMessageTime(conversation.getLatestMessageTime() == null ? 0 : conversation.getLatestMessageTime());
        tempConversation.setMessageId(conversation.getMessageId());
        tempConversation.setTitle(conversation.getName());
        UserInfo userInfo = new UserInfo();

        // UserInfo is set in every case; when the lookup fails or finds no user it stays empty
        // rather than null.
        User user = getUser(conversation.getTargetId(), ipcHandler);
        if (user != null) {
            userInfo.setNickname(user.getName());
            userInfo.setUserId(user.getUserId());
            userInfo.setAvatarUri(UriUtils.toUri(user.getAvatar()));
        }
        tempConversation.setUserInfo(userInfo);
        tempConversation.setLatestMessage(conversation.getLatestMessage());
        tempConversation.setAvatar(conversation.getAvatar());

        // A null or 0 create time falls back to the latest message's time, e.g. a row with create
        // time 0 whose newest message was created at 1000 gets 1000; with no message the field
        // keeps its Conversation default.
        long createTime = conversation.getCreateTime() == null ? 0 : conversation.getCreateTime();
        if (createTime == 0) {
            Message latestMessage = getLatestMessage(ipcHandler, conversation.getTargetId());
            if (latestMessage != null) {
                tempConversation.setCreateTime(latestMessage.getCreateTime());
            }
        } else {
            tempConversation.setCreateTime(createTime);
        }

        tempConversation.setPinned(conversation.getIsTop());

        // A stored draft's text is carried in the extra field; with no draft, extra is left unset.
        Draft draft = getDraft(ipcHandler, conversation.getTargetId());
        if (draft != null) {
            tempConversation.setExtra(draft.getContent());
        }

        return tempConversation;
    }

    /**
     * Returns null when the IPC call throws RemoteException. A null ipcHandler reaches the call
     * here, unlike in getUser.
     */
    private Draft getDraft(IHandler ipcHandler, String targetId) {
        Draft draft = null;
        try {
            draft = ipcHandler.getDraft(targetId);
        } catch (RemoteException e) {
            LogUtils.debug("IM_CHAT", "获取草稿信息失败, exception:" + e.getMessage());
        }
        return draft;
    }

    private Message getLatestMessage(IHandler ipcHandler, String targetId) {
        Message message = null;
        try {
            message = ipcHandler.getLatestMessage(targetId);
        } catch (RemoteException e) {
            LogUtils.debug("IM_CHAT", "获取最近一条消息失败, exception:" + e.getMessage());
        }
        return message;
    }

    /**
     * Unlike getDraft and getLatestMessage, this checks for a null handler, which simply yields no
     * user.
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

    public List<Conversation> toConversations(List<com.calravo.imlib.core.db.autogen.Conversation> dbConversations, IHandler ipcHandler) {
        // Null or empty input gives null, not an empty list; a list holding only nulls gives an
        // empty list.
        if (dbConversations == null || dbConversations.size() == 0) {
            return null;
        }

        List<Conversation> conversations = new ArrayList<>();

        for (com.calravo.imlib.core.db.autogen.Conversation dbConversation : dbConversations) {
            if (dbConversation == null) {
                continue;
            }
            Conversation conversation = toConversation(dbConversation, ipcHandler);
            if (conversation == null) {
                continue;
            }

            conversations.add(conversation);
        }

        return conversations;
    }
}
