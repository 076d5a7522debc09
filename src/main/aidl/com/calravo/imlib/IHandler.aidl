package com.calravo.imlib;

import com.calravo.imlib.IOperationCallback;
import com.calravo.imlib.IReceiveMessageCallBack;
import com.calravo.imlib.ILoadConversationCallback;
import com.calravo.imlib.ILoadHistoryMessageCallback;
import com.calravo.imlib.IUserInfoCallback;
import com.calravo.imlib.core.bean.AppSPKeyInfo;
import com.calravo.imlib.core.bean.ChatOption;
import com.calravo.imlib.core.db.autogen.Conversation;
import com.calravo.imlib.core.db.autogen.Draft;
import com.calravo.imlib.core.db.autogen.Message;
import com.calravo.imlib.core.db.autogen.User;

/**
 * The IM service (LibHandler) as the app (ImChatManager) sees it. Several names hide what the call does:
 * setNotifyEnabled = log out, setLogLevel = send presence, updateConversationType = send a system command,
 * deleteUser = mark read, stopSync = clear all unread counts, markConversationRead = delete the conversation,
 * deleteConversation = delete the draft, updateRemark = save the draft, queryUserStatus = rate the agent.
 */
interface IHandler {
    void setEnabled(boolean flag);
    void setChatOption(in ChatOption chatOption);
    void setAppSpKeyInfo(in AppSPKeyInfo spKeyInfo);
    void setStatus(int status);
    void setOperationCallback(IOperationCallback callback);
    void saveMessageRecord(String toUid, String lastMessage, long unreadMessageCnt, long lastMessageTime, String sessionId, long webLastMessageTime);
    void clearConversationRange(String toUid, String lastMessage, long unreadMessageCnt, long lastMessageTime);
    void sendMessage(in Message message, IOperationCallback callback);
    void registerReceiveCallback(IReceiveMessageCallBack callback);
    Draft getDraft(String toUid);
    void deleteConversation(String toUid);
    void updateRemark(String toUid, String remark);
    void loadHistoryMessages(String toUid, long beforeMessageId, int limit, boolean loadFromServerFirst, ILoadHistoryMessageCallback callback);
    Message getMessageById(long messageId);
    Message getLatestMessage(String uid);
    void updateMessage(in Message message);
    void deleteMessage(long messageId);
    List<Conversation> getConversations();
    void loadConversations(ILoadConversationCallback callback);
    Conversation getConversation(String uid);
    void markConversationRead(String uid);
    void logout();
    void clearCache();
    void loadUserInfo(String uid, IUserInfoCallback callback);
    User getUser(String uid);
    long getMessageCount(String uid);
    long getUnreadCount();
    void deleteUser(String uid);
    void stopSync();
    void queryUserStatus(String sessionId, int score, IOperationCallback callback);
    void startSync();
    void connect();
    void setOnlineMode(boolean flag);
    void addMembers(in List<String> addrs, String appKey);
    void setNotifyEnabled(boolean flag);
    void updateUserInfo(String tag, String shopId);
    void setLogLevel(int presence);
    void updateConversationType(String tag, int type);
    void saveUser(in User user);
}
