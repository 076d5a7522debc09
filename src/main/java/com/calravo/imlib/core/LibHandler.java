/*
 * Acts as the chat library's core behind the IHandler binder stub, and also serves as the one
 * listener for the socket, heartbeat, reconnect, ack-tracking, stream-decoding, connector and
 * packet-parsing helpers it creates on demand. Outgoing chat messages are stored through
 * ChatDbManager, built into Body.Message packets, tracked in AckTracker and posted to
 * ChatManager's work handler, where SendMessageTask encrypts and frames them onto the socket.
 * Incoming bytes go from onDataReceived through StreamDecoder to MessageParser, whose callbacks
 * update the database and forward events to the registered IReceiveMessageCallBack. The
 * socketConnected, socketConnecting and loggedIn flags are shared by all these paths and decide
 * when to connect, log in or reconnect. A session starts with setOperationCallback; then
 * onConnectorReady or onDisconnected opens the socket, onConnected sends the login request and
 * onLoginSuccess completes login.
 */
package com.calravo.imlib.core;

import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calravo.core.CoreConfig;
import com.calravo.core.socket.DisconnectException;
import com.calravo.core.socket.SocketConnection;
import com.calravo.core.utils.device.BuildUtils;
import com.calravo.core.utils.file.FileSizeUtils;
import com.calravo.core.utils.file.FileUtils;
import com.calravo.core.utils.uri.UriUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.stat.StatUtils;
import com.calravo.imlib.IHandler;
import com.calravo.imlib.ILoadConversationCallback;
import com.calravo.imlib.ILoadHistoryMessageCallback;
import com.calravo.imlib.IOperationCallback;
import com.calravo.imlib.IReceiveMessageCallBack;
import com.calravo.imlib.IUserInfoCallback;
import com.calravo.imlib.core.bean.AppSPKeyInfo;
import com.calravo.imlib.core.bean.ChatOption;
import com.calravo.imlib.core.callback.NetworkStatus;
import com.calravo.imlib.core.connection.AckTracker;
import com.calravo.imlib.core.connection.Heartbeat;
import com.calravo.imlib.core.connection.ReconnectManager;
import com.calravo.imlib.core.conversation.ConversationType;
import com.calravo.imlib.core.db.ChatDbManager;
import com.calravo.imlib.core.db.autogen.Conversation;
import com.calravo.imlib.core.db.autogen.Draft;
import com.calravo.imlib.core.db.autogen.Message;
import com.calravo.imlib.core.db.autogen.User;
import com.calravo.imlib.core.factory.MessageFactory;
import com.calravo.imlib.core.factory.packet.AckMessageFactory;
import com.calravo.imlib.core.factory.packet.ChatMessageFactory;
import com.calravo.imlib.core.factory.packet.LoginOkFactory;
import com.calravo.imlib.core.factory.packet.LoginRequestFactory;
import com.calravo.imlib.core.factory.impl.PingFactory;
import com.calravo.imlib.core.factory.packet.PresenceFactory;
import com.calravo.imlib.core.http.HttpConfig;
import com.calravo.imlib.core.message.JSONContent;
import com.calravo.imlib.core.message.PresenceStatus;
import com.calravo.imlib.core.message.Status;
import com.calravo.imlib.core.message.SysCommandMessage;
import com.calravo.imlib.core.message.Type;
import com.calravo.imlib.core.message.TypingStatus;
import com.calravo.imlib.core.notification.NotificationHelper;
import com.calravo.imlib.core.protocol.Body;
import com.calravo.imlib.core.convert.ConnectionManager;
import com.calravo.imlib.core.convert.MessageParser;
import com.calravo.imlib.core.convert.StreamDecoder;
import com.calravo.imlib.core.util.MessageUtils;
import com.calravo.imlib.ui.module.SessionMessageRepository;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * One instance is both the remote interface the app calls and the listener registered on every
 * helper it builds, so each helper's events come back into the methods of this class.
 */
public class LibHandler extends IHandler.Stub implements SocketConnection.ConnectionListener, Heartbeat.HeartbeatListener,
        ReconnectManager.ReconnectListener, AckTracker.AckListener, StreamDecoder.DecoderListener,
        ConnectionManager.ConnectionListener, MessageParser.ParserListener {

    /** 解码接收到的socket数据 */
    private StreamDecoder decoder;
    /** 处理parser接收到的消息 */
    private MessageParser packetHandler;
    /** 发送消息时，保存消息和回调 */
    private AckTracker ackTracker;
    /** 连接管理类 */
    private ConnectionManager connectionManager;
    /** 心跳 */
    private Heartbeat heartbeatHandler;
    /** 通知工具类 */
    private NotificationHelper notificationHelper;
    /** 消息回调 */
    private IReceiveMessageCallBack receiveCallback;
    /** 登录状态回调 */
    private IOperationCallback operationCallback;
    /** 获取UserInfo信息回调 */
    private IUserInfoCallback userInfoCallback;
    /** 获取Conversation列表Callback */
    private ILoadConversationCallback conversationCallback;

    /** socket是否已连接 */
    private volatile boolean socketConnected;
    /** socket是否正在连接中 */
    private volatile boolean socketConnecting;
    /** 是否已登陆 */
    private volatile boolean loggedIn;
    /**
     * The current socket task: createConnection replaces it and closeConnection sets it to null,
     * so every sender checks it for null or reads it once into a local first.
     */
    private SocketConnection socketTask;
    /**
     * Built on first use by getReconnectManager; setNotifyEnabled does not drop it, unlike the
     * connector, ack tracker and heartbeat.
     */
    private ReconnectManager reconnectManager;
    /** 加载远端历史消息 */
    private SessionMessageRepository historyLoader;
    /** 本次历史消息查询是否已回调 */
    private boolean historyLoaded;

    /**
     * Builds the decoder on first use with this class as its listener; onConnected sets the field
     * to null, so the first bytes of a new connection get a fresh decoder.
     */
    private StreamDecoder getDecoder() {
        if (decoder == null) {
            decoder = new StreamDecoder();
            decoder.setListener(this);
        }
        return decoder;
    }

    /**
     * Built on first use; packets decoded by StreamDecoder reach it through onMessage, and its
     * results come back through the ParserListener methods of this class.
     */
    private MessageParser getPacketHandler() {
        if (packetHandler == null) {
            packetHandler = new MessageParser();
            packetHandler.setListener(this);
        }
        return packetHandler;
    }

    /**
     * Built on first use; setNotifyEnabled clears it and drops the reference, so the next call
     * here makes an empty tracker.
     */
    private AckTracker getAckTracker() {
        if (ackTracker == null) {
            ackTracker = new AckTracker();
            ackTracker.setListener(this);
        }
        return ackTracker;
    }

    /**
     * Built on first use; setNotifyEnabled clears the connector and drops this reference, so a
     * later call makes a new manager whose connector must be set up again.
     */
    private ConnectionManager getConnectionManager() {
        if (connectionManager == null) {
            connectionManager = new ConnectionManager();
            connectionManager.setListener(this);
        }
        return connectionManager;
    }

    /**
     * Built on first use; onConnected starts it and onSocketClosed stops it, and setNotifyEnabled
     * releases it and drops the reference.
     */
    private Heartbeat getHeartbeat() {
        if (heartbeatHandler == null) {
            heartbeatHandler = new Heartbeat();
            heartbeatHandler.setListener(this);
        }
        return heartbeatHandler;
    }

    /**
     * Uses ChatManager's context at creation; setChatOption stores its option on this same
     * instance, which onChatMessage then uses for notifications.
     */
    public NotificationHelper getNotificationHelper() {
        if (notificationHelper == null) {
            notificationHelper = new NotificationHelper();
            notificationHelper.setContext(ChatManager.getInstance().getContext());
        }
        return notificationHelper;
    }

    /**
     * Built on first use with this class as listener; reconnect and onDisconnected both use it.
     */
    public ReconnectManager getReconnectManager() {
        if (reconnectManager == null) {
            reconnectManager = new ReconnectManager();
            reconnectManager.setListener(this);
        }
        return reconnectManager;
    }

    /**
     * Socket连接状态变化
     * @param connected
     */
    private void notifySocketStatus(boolean connected) {
        // The flag is stored before the remote call, so a failing callback still leaves the state
        // right; receiveCallback must already be registered, as it is called with no null check.
        this.socketConnected = connected;
        LogUtils.d("IM_CHAT", "socket status changed:" + connected);
        try {
            receiveCallback.onConnectionChanged(connected);
        } catch (RemoteException e) {
            LogUtils.d("IM_CHAT", "call back connection change failed. exception:" + e.getMessage());
        }
    }

    @Override
    public void setEnabled(boolean flag) throws RemoteException {
        LogUtils.d("IM_CHAT", "set environmental to " + flag);
        // The HTTP settings and the core settings get the same flag, so they always switch
        // together.
        HttpConfig.setEnvironment(flag);
        CoreConfig.setEnvironment(flag);
    }

    @Override
    public void setChatOption(ChatOption chatOption) throws RemoteException {
        getNotificationHelper().setChatOption(chatOption);
    }

    @Override
    public void setAppSpKeyInfo(AppSPKeyInfo spKeyInfo) throws RemoteException {
        ChatManager.getInstance().setSpKeyInfo(spKeyInfo);
    }

    /**
     * APP层通知网络状态变化
     * @param status
     */
    @Override
    public void setStatus(int status) throws RemoteException {
        LogUtils.d("IM_CHAT", "network has changed:" + status);
        // Only CONNECTED starts reconnect attempts; the three other listed states close the socket
        // at once, and any other NetworkStatus value does nothing.
        switch (NetworkStatus.fromValue(status)) {
            case CONNECTED:
                reconnect();
                break;
            case NETWORK_UNAVAILABLE:
            case CONNECTING:
            case DISCONNECTED:
                closeConnection();
                break;
        }
    }

    @Override
    public void setOperationCallback(IOperationCallback callback) {
        this.operationCallback = callback;
        // If already logged in, report success straight away and do not reconnect. A login already
        // under way answers this callback when it completes. Otherwise open the database and start
        // the connector, which later triggers the socket connect.
        if (loggedIn) {
            LogUtils.d("IM_CHAT", "already login, don't need to login again. isLogin:" + loggedIn);
            onOperationSuccess(callback);
        } else if (!socketConnecting && !socketConnected) {
            // The database is opened here, before any connect, and setNotifyEnabled releases it
            // again at the end of a session.
            ChatDbManager.getInstance().init();
            getConnectionManager().initConnector();
        }
    }

    /**
     * 全局操作时，IPC回调
     * @param callback
     * @param state
     */
    private void notifyOperationResult(IOperationCallback callback, int state) {
        // Reports progress through onProgress; sendBodyMessage sends 50 once a packet exists. A
        // null callback is skipped and a RemoteException is only logged.
        if (callback != null) {
            try {
                callback.onProgress(state);
            } catch (RemoteException e) {
                LogUtils.e("IM_CHAT", e.getMessage());
            }
        }
    }

    /**
     * 操作失败，IPC回调
     * @param callback
     * @param errorCode
     * @param message
     */
    @Override
    public void onOperationFailed(IOperationCallback callback, int errorCode, String message) {
        // Null-safe: no callback means nothing to report, and a RemoteException is only logged so
        // the caller's flow goes on.
        if (callback != null) {
            try {
                callback.onError(errorCode, message);
            } catch (RemoteException e) {
                LogUtils.e("IM_CHAT", e.getMessage());
            }
        }
    }

    /**
     * 操作成功，IPC回调
     * @param callback
     */
    @Override
    public void onOperationSuccess(IOperationCallback callback) {
        // Null-safe like onOperationFailed; onMessageAck passes whatever callback AckTracker
        // removed, which may be null.
        if (callback != null) {
            try {
                callback.onSuccess();
            } catch (RemoteException e) {
                LogUtils.e("IM_CHAT", e.getMessage());
            }
        }
    }

    /**
     * 保存或更新与某个用户的会话
     *
     * @param toUid             接收者Uid
     * @param lastMessage       最后一条消息
     * @param unreadMessageCnt  未读消息数
     * @param lastMessageTime   最后一条消息的时间戳(本地创建时间戳)
     * @param sessionId         会话sessionId
     * @param webLastMessageTime    web端最后一条消息的时间戳
     */
    @Override
    public void saveMessageRecord(String toUid, String lastMessage, long unreadMessageCnt, long lastMessageTime, String sessionId, long webLastMessageTime) {
        // The conversation and the user are looked up by the same uid; when the user row has a
        // name, that name becomes the conversation name.
        Conversation conversation = ChatDbManager.getInstance().getConversation(toUid);
        User user = ChatDbManager.getInstance().getUser(toUid);
        // New conversation: sessionId and webLastMessageTime are only written here, so a later
        // call for an existing conversation never changes them.
        if (conversation == null) {
            conversation = new Conversation();
            conversation.setSessionId(sessionId);
            conversation.setWebLastMessageTime(webLastMessageTime);
            conversation.setTargetId(toUid);
            // 会话类型固定为私聊
            conversation.setType(ConversationType.PRIVATE.getValue());
            conversation.setIsTop(false);
            if (user != null && !TextUtils.isEmpty(user.getName())) {
                conversation.setName(user.getName());
            }
            if (!TextUtils.isEmpty(lastMessage)) {
                conversation.setLatestMessage(lastMessage);
            }
            // For a new row the unread count and time are written as given, zero included.
            conversation.setUnreadCount(unreadMessageCnt);
            conversation.setLatestMessageTime(lastMessageTime);
            ChatDbManager.getInstance().insertConversation(conversation);
        } else {
            // Existing row: the name follows the user's name whenever they differ, and an empty
            // lastMessage keeps the stored text.
            if (user != null && !TextUtils.equals(user.getName(), conversation.getName())) {
                conversation.setName(user.getName());
            }
            if (!TextUtils.isEmpty(lastMessage)) {
                conversation.setLatestMessage(lastMessage);
            }
            conversation.setUnreadCount(unreadMessageCnt);
            // A lastMessageTime of 0 keeps the stored time; for example a call with lastMessage ""
            // , count 3 and time 0 only sets the unread count to 3 and maybe the name.
            if (lastMessageTime != 0) {
                conversation.setLatestMessageTime(lastMessageTime);
            }
            ChatDbManager.getInstance().updateConversation(conversation);
        }
    }

    /**
     * 更新已有会话的信息
     *
     * @param toUid             接收者Uid
     * @param lastMessage       最后一条消息
     * @param unreadMessageCnt  未读消息数
     * @param lastMessageTime   最后一条消息的时间戳(本地创建时间戳)
     */
    @Override
    public void clearConversationRange(String toUid, String lastMessage, long unreadMessageCnt, long lastMessageTime) {
        // Uses the same rules as the existing-row branch of saveMessageRecord, but a missing
        // conversation is not created, so nothing is written for it. persistOutgoing and
        // saveMessage both end here, so a message for a uid with no conversation row leaves the
        // conversation list as it was.
        Conversation conversation = ChatDbManager.getInstance().getConversation(toUid);
        User user = ChatDbManager.getInstance().getUser(toUid);
        if (conversation != null) {
            if (user != null && !TextUtils.equals(user.getName(), conversation.getName())) {
                conversation.setName(user.getName());
            }
            if (!TextUtils.isEmpty(lastMessage)) {
                conversation.setLatestMessage(lastMessage);
            }
            conversation.setUnreadCount(unreadMessageCnt);
            if (lastMessageTime != 0) {
                conversation.setLatestMessageTime(lastMessageTime);
            }
            ChatDbManager.getInstance().updateConversation(conversation);
        }
    }

    /**
     * 发送消息回执
     * @param packetId
     * @param time
     */
    @Override
    public void sendAck(long packetId, long time) {
        // The ack is built from the received packet id and time and posted to the work handler, so
        // it goes out through SendMessageTask with the same checks and framing as any packet. If
        // the factory cannot be instantiated, nothing is sent and only a log line remains.
        LogUtils.d("IM_CHAT", "receive message, send ack to server.");
        try {
            Body.Message ackMessage = MessageFactory.getFactory(AckMessageFactory.class).create(packetId, time);
            ChatManager.getInstance().getWorkHandler().post(new SendMessageTask(ackMessage));
        } catch (IllegalAccessException e) {
            LogUtils.d("IM_CHAT", "send ack to server. exception:" + e.getMessage());
        } catch (InstantiationException e) {
            LogUtils.d("IM_CHAT", "send ack to server. exception:" + e.getMessage());
        }
    }

    /**
     * If the factory fails, the null message is still posted; SendMessageTask returns at once for
     * null, so nothing goes out.
     */
    private void sendLoginOkMessage() {
        Body.Message loginOkMessage = null;
        try {
            loginOkMessage = MessageFactory.getFactory(LoginOkFactory.class).create(getCurrentUserId());
        } catch (IllegalAccessException e) {
            LogUtils.d("IM_CHAT", "create login ok message exception:" + e.getMessage());
        } catch (InstantiationException e) {
            LogUtils.d("IM_CHAT", "create login ok message exception:" + e.getMessage());
        }
        ChatManager.getInstance().getWorkHandler().post(new SendMessageTask(loginOkMessage));
    }

    /**
     * Steps run in this order: a new packet id, the content JSON parsed, the message stored, then
     * the packet built and sent. A build failure reports error 8011 after the message has already
     * been stored.
     */
    @Override
    public void sendMessage(Message message, IOperationCallback callback) {
        // 生成 PackageId
        long pkgId = MessageUtils.generateId();
        // 创建对象
        JSONContent content = JsonUtils.fromJson(message.getContent(), JSONContent.class);
        // 保存消息到本地
        persistOutgoing(message, callback, pkgId, content);

        // 发送消息到服务器
        Body.Message protoBuf = null;
        try {
            protoBuf = MessageFactory.getFactory(ChatMessageFactory.class).create(message, content, pkgId);
        } catch (Exception e) {
            String errMsg = "create ProtoBuf failed. exception:" + e.getMessage();
            LogUtils.d("IM_CHAT", errMsg);
            onOperationFailed(callback, 8011, errMsg);
            return;
        }
        sendBodyMessage(protoBuf, callback);
    }

    /**
     * Returns the database id: 0 for a new system-command or typing message, which is not
     * inserted; the new row id for any other new message; the given id for a message already
     * stored.
     */
    private long persistOutgoing(Message message, IOperationCallback callback, long pkgId, JSONContent content) {
        long dbId = (message.getId() == null) ? 0 : message.getId();
        // A null or zero id marks a message that has not been stored yet.
        if (dbId == 0) {
            switch (Type.fromValue(content.getType())) {
                case SYS_CMD: case MSG_TYPING:
                    break;
                default:
                    // 新消息，存入数据库
                    message.setId(null);
                    message.setPacketId(pkgId);
                    dbId = ChatDbManager.getInstance().insertMessage(message);
                    message.setId(dbId);

                    try {
                        // First update to the caller: kind 0 carrying the new database id.
                        callback.onUpdate(0, dbId, false, 0, 0, "");
                    } catch (RemoteException e) {
                        LogUtils.e("IM_CHAT", "call back update message info failed. exception:" + e.getMessage());
                    }
                    LogUtils.d("IM_CHAT", "send message, insert to database,dbId:" + dbId);
                    // The peer's conversation row is then refreshed with this message's summary,
                    // the unread count for that peer and the local create time.
                    long count = 0;
                    try {
                        count = getMessageCount(message.getToUid());
                    } catch (RemoteException e) {
                        LogUtils.e("IM_CHAT", "get unread message count failed. exception:" + e.getMessage());
                    }
                    clearConversationRange(message.getToUid(), MessageUtils.summarizeJson(message.getContent()).toString(),
                            count, message.getCreateTime());
                    break;
            }
        } else {
            // 已经存入数据库，沿用原有的PackageId
            Message dbMessage = ChatDbManager.getInstance().getMessageById(dbId);
            if (dbMessage != null) {
                message.setPacketId(dbMessage.getPacketId());
            }
        }
        if (message != null) {
            // Every path ends by marking the message INPROGRESS through updateMessage.
            message.setSendStatus(Status.INPROGRESS.getValue());
            ChatDbManager.getInstance().updateMessage(message);
        }
        return dbId;
    }

    /**
     * 发送消息，本地图片先上传再发送
     */
    @Override
    public void sendBodyMessage(Body.Message protoBuf, IOperationCallback callback) {
        // A null packet is ignored and no callback is made.
        if (protoBuf != null) {
            notifyOperationResult(callback, 50);
            // An image whose url still points at a local file has to be uploaded first;
            // ImageUploadTask and then onSendSuccess take over tracking and sending for it.
            if (protoBuf.getChatMsg().getMsgFormat() == Type.IMAGE.getValue()
                    && FileUtils.isLocalFile(protoBuf.getChatMsg().getUrl())) {
                // 未上传到服务器
                ChatManager.getInstance().getWorkHandler().post(new ImageUploadTask(protoBuf, callback));
            } else {
                // Tracking comes before the post so that an ack for this packet id, however fast,
                // already finds its callback in AckTracker.
                getAckTracker().track(protoBuf.getPacketId(), protoBuf, callback);
                ChatManager.getInstance().getWorkHandler().post(new SendMessageTask(protoBuf));
            }
        }
    }

    /**
     * Runs on the work handler: resolves the image url to a file path, compresses the file with
     * Luban and hands the result to ConnectionManager.uploadImage; each failure ends in
     * onSendFailed with the same message.
     */
    private class ImageUploadTask implements Runnable {
        private Body.Message protoBuf;
        private IOperationCallback callback;

        public ImageUploadTask(Body.Message protoBuf, IOperationCallback callback) {
            this.protoBuf = protoBuf;
            this.callback = callback;
        }

        @Override
        public void run() {
            String path = UriUtils.getPath(ChatManager.getInstance().getContext(),
                    UriUtils.toUri(protoBuf.getChatMsg().getUrl()));
            // A url that resolves to no path fails the send without any upload.
            if (TextUtils.isEmpty(path)) {
                onSendFailed(protoBuf.getPacketId(), callback, "该文件无效");
            } else {
                if (path.startsWith("file://")) {
                    path = path.replace("file://", "");
                }
                final File file = new File(path);
                // Missing or empty files fail at once; others are compressed with THIRD_GEAR under
                // a file name made from the current time in milliseconds.
                if (file.exists() && file.length() != 0) {
                    // 先压缩
                    Luban.get(ChatManager.getInstance().getContext()).load(file).putGear(Luban.THIRD_GEAR).setFilename(System.currentTimeMillis() + "").setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File outputFile) {
                            // The compressed file is uploaded in place of the original, with the
                            // same packet and callback.
                            getConnectionManager().uploadImage(outputFile, protoBuf, callback);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // If compression fails, the original file is uploaded only when
                            // FileSizeUtils.getFileSize with second argument 2 gives less than
                            // 500; otherwise the send fails.
                            if (FileSizeUtils.getFileSize(file.getPath(), 2) < 500) {
                                getConnectionManager().uploadImage(file, protoBuf, callback);
                            } else {
                                onSendFailed(protoBuf.getPacketId(), callback, "该文件无效");
                            }
                            LogUtils.e("IM_CHAT", "compress image failed. exception:" + e.getMessage());
                        }
                    }).launch();
                } else {
                    onSendFailed(protoBuf.getPacketId(), callback, "该文件无效");
                }
            }
        }
    }

    @Override
    public void registerReceiveCallback(IReceiveMessageCallBack callback) throws RemoteException {
        // Kept here for the socket and message events and handed to ChatManager as well; most
        // event methods call it without a null check, so it must be registered before a connection
        // opens.
        this.receiveCallback = callback;
        ChatManager.getInstance().setReceiveCallback(this.receiveCallback);
    }

    /**
     * 获取某个用户草稿信息
     * @param toUid 对方Uid
     * @return Draft
     */
    @Override
    public Draft getDraft(String toUid) throws RemoteException {
        return ChatDbManager.getInstance().getDraft(toUid);
    }

    /**
     * 删除某个用户的草稿
     * @param toUid
     * @throws RemoteException
     */
    @Override
    public void deleteConversation(String toUid) throws RemoteException {
        // Only the draft stored for this uid is removed; the conversation row and its messages
        // stay.
        ChatDbManager.getInstance().deleteDraftByUid(toUid);
    }

    /**
     * 保存草稿
     * @param toUid
     * @param remark 草稿内容
     * @throws RemoteException
     */
    @Override
    public void updateRemark(String toUid, String remark) throws RemoteException {
        // Inserts a draft when getDraft finds none, otherwise overwrites the stored draft's
        // content.
        Draft draft = getDraft(toUid);
        if (draft == null) {
            draft = new Draft();
            draft.setToUid(toUid);
            draft.setContent(remark);
            ChatDbManager.getInstance().insertDraft(draft);
        } else {
            draft.setContent(remark);
            ChatDbManager.getInstance().updateDraft(draft);
        }
    }

    /** 从本地数据库和服务器加载历史消息 */
    @Override
    public void loadHistoryMessages(final String toUid, long beforeMessageId, int limit, final boolean loadFromServerFirst, final ILoadHistoryMessageCallback callback) throws RemoteException {
        // Reset for each query; onNext sets it so onCompleted can tell whether any non-empty page
        // reached the caller.
        historyLoaded = false;
        if (historyLoader == null) {
            // The repository is built once and reused by later queries.
            historyLoader = new SessionMessageRepository(ChatManager.getInstance().getContext());
        }
        // The session id is read from the app's stored values through the key in AppSPKeyInfo,
        // with an empty string when unset.
        String sessionId = ChatManager.getInstance().callRemoteString(ChatManager.getInstance().getSpKeyInfo().getSessionIdKey(), "");
        // concat subscribes to the server query only after the database query completes, and each
        // list either emits goes to the callback on its own.
        Observable.concat(
                ChatDbManager.getInstance().searchMessages(getCurrentUserId(), beforeMessageId, toUid, limit, loadFromServerFirst).subscribeOn(Schedulers.io()),
                historyLoader.loadSessionMessages(toUid, sessionId, beforeMessageId, loadFromServerFirst).subscribeOn(Schedulers.io())
        ).filter(new Func1<List<Message>, Boolean>() {
            @Override
            public Boolean call(List<Message> messages) {
                if (messages != null) {
                    LogUtils.i("im_history", "IPC，此次查询检索到的消息数量是：" + messages.size());
                } else {
                    LogUtils.i("im_history", "IPC，此次查询没有检索到任何消息");
                }
                // Null and empty lists are dropped, so onNext never hands the caller an empty
                // page.
                return messages != null && messages.size() > 0;
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<Message>>() {
            @Override
            public void onNext(List<Message> messages) {
                try {
                    LogUtils.i("im_history", "IPC，onNext()");
                    historyLoaded = true;
                    callback.onMessagesLoaded(messages);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompleted() {
                LogUtils.i("im_history", "IPC，onCompleted()");
                // Example: the database gives an empty list and the server 20 messages, so onNext
                // delivers the 20 and nothing is sent here; if both are empty,
                // onMessagesLoaded(null) marks the end.
                if (!historyLoaded) {
                    try {
                        callback.onMessagesLoaded(null);
                        LogUtils.i("im_history", "IPC，网络消息已经全部查询完毕");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                try {
                    LogUtils.i("im_history", "IPC，onError()" + e.toString());
                    // The caller gets error code 0 with the throwable's message; RxJava calls no
                    // onCompleted after onError, so no null page follows.
                    historyLoaded = true;
                    callback.onMessagesError(0, e.getMessage());
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    @NonNull
    private String getCurrentUserId() {
        // Reads the user id from the app's stored values through the key in AppSPKeyInfo, empty
        // when unset; setAppSpKeyInfo must have been called, since getSpKeyInfo is used without a
        // null check.
        return ChatManager.getInstance().callRemoteString(ChatManager.getInstance().getSpKeyInfo().getUserIdKey(), "");
    }

    @Override
    public Message getMessageById(long messageId) throws RemoteException {
        return ChatDbManager.getInstance().getMessageById(messageId);
    }

    @Override
    public Message getLatestMessage(String uid) throws RemoteException {
        // Latest message between the current user and uid, as the database finds it.
        return ChatDbManager.getInstance().getLatestMessage(getCurrentUserId(), uid);
    }

    @Override
    public void updateMessage(Message message) throws RemoteException {
        ChatDbManager.getInstance().updateMessage(message);
    }

    @Override
    public void deleteMessage(long messageId) throws RemoteException {
        ChatDbManager.getInstance().deleteMessageById(messageId);
    }

    @Override
    public List<Conversation> getConversations() throws RemoteException {
        return ChatDbManager.getInstance().getConversations();
    }

    @Override
    public void loadConversations(ILoadConversationCallback callback) throws RemoteException {
        // The callback is kept and answered at once, on the calling thread, with the full
        // conversation list from the database.
        this.conversationCallback = callback;
        if (conversationCallback != null) {
            conversationCallback.onSuccess(getConversations());
        }
    }

    @Override
    public Conversation getConversation(String uid) throws RemoteException {
        return ChatDbManager.getInstance().getConversation(uid);
    }

    @Override
    public void markConversationRead(String uid) throws RemoteException {
        // Deletes the conversation row for this uid.
        ChatDbManager.getInstance().deleteConversationByUid(uid);
    }

    @Override
    public void logout() throws RemoteException {
        // 清空会话记录
        ChatDbManager.getInstance().deleteAllConversations();
        // 清空消息记录
        ChatDbManager.getInstance().deleteAllMessages();
        // 清空草稿
        ChatDbManager.getInstance().deleteAllDrafts();
        // 清除联系人信息
        ChatDbManager.getInstance().deleteAllUsers();
    }

    @Override
    public void clearCache() throws RemoteException {
        // Only conversations are removed; messages, drafts and users stay.
        ChatDbManager.getInstance().deleteAllConversations();
    }

    @Override
    public void loadUserInfo(String uid, IUserInfoCallback callback) throws RemoteException {
    }

    @Override
    public User getUser(String uid) throws RemoteException {
        return ChatDbManager.getInstance().getUser(uid);
    }

    @Override
    public long getMessageCount(String uid) throws RemoteException {
        // Unread count between the current user and uid as counted by the database; the send and
        // receive paths write it into the conversation row.
        return ChatDbManager.getInstance().countUnreadMessages(getCurrentUserId(), uid);
    }

    @Override
    public long getUnreadCount() throws RemoteException {
        return ChatDbManager.getInstance().getTotalUnreadCount();
    }

    @Override
    public void deleteUser(String uid) throws RemoteException {
        // Marks this peer's messages read and sets its unread count to zero; no user row is
        // deleted.
        ChatDbManager.getInstance().markMessagesRead(getCurrentUserId(), uid);
        ChatDbManager.getInstance().clearUnreadCount(uid);
    }

    @Override
    public void stopSync() throws RemoteException {
        // Sets the unread count of every conversation to zero.
        ChatDbManager.getInstance().clearAllUnreadCounts();
    }

    @Override
    public void queryUserStatus(String sessionId, int score, IOperationCallback callback) throws RemoteException {
        // Passes the session id, score and callback on to ConnectionManager.setScore.
        getConnectionManager().setScore(sessionId, score, callback);
    }

    @Override
    public void startSync() throws RemoteException {

    }

    @Override
    public void connect() throws RemoteException {

    }

    @Override
    public void setOnlineMode(boolean flag) throws RemoteException {
        HttpConfig.setOnlineMode(flag);
    }

    @Override
    public void addMembers(List<String> addrs, String appKey) throws RemoteException {
        // Stores the address list as ChatManager's DNS servers, together with the app key.
        ChatManager.getInstance().setDnsServers(addrs);
        ChatManager.getInstance().setAppKey(appKey);
    }

    @Override
    public void setNotifyEnabled(boolean flag) {
        // Ends the session: the login flag is cleared and reported, the socket closed, then
        // connector, ack tracker and heartbeat are released and their references dropped so later
        // getters build new ones; the database is released last, so setOperationCallback must run
        // again before further use.
        loggedIn = false;
        notifyLoginState();
        closeConnection();
        // 注销登陆后释放 Connector
        if (getConnectionManager() != null) {
            getConnectionManager().clearConnector();
        }
        connectionManager = null;
        // 消息会话注销登录,手动清空消息发送队列
        if (getAckTracker() != null) {
            getAckTracker().clearAll();
        }
        // 消息队列置空
        ackTracker = null;
        // 服务注销时停止心跳
        if (getHeartbeat() != null) {
            getHeartbeat().release();
        }
        // 心跳线程置空
        heartbeatHandler = null;
        // 数据库置空
        ChatDbManager.getInstance().release();
    }

    /**
     * Unlike notifySocketStatus, this skips the call when no receiver is registered.
     */
    private void notifyLoginState() {
        try {
            if (receiveCallback != null) {
                receiveCallback.onLoginStatusChanged(loggedIn);
            }
        } catch (RemoteException e) {
            LogUtils.log(e.getMessage());
        }
    }

    @Override
    public void updateUserInfo(String sessionId, String shopId) {
        // The session id stored here is the one SendMessageTask.canSend checks before sending.
        ChatManager.getInstance().setSessionId(sessionId);
        ChatManager.getInstance().setShopId(shopId);
    }

    @Override
    public void setLogLevel(int presence) {
        // Sends a presence packet for the current user with the given value; onLoginSuccess calls
        // this with the stored presence_status. A factory failure posts null, which
        // SendMessageTask ignores.
        Body.Message pbMessage = null;
        try {
            pbMessage = MessageFactory.getFactory(PresenceFactory.class).create(getCurrentUserId(), presence);
        } catch (IllegalAccessException e) {
            LogUtils.d("IM_CHAT", "create presence message exception:" + e.getMessage());
        } catch (InstantiationException e) {
            LogUtils.d("IM_CHAT", "create presence message exception:" + e.getMessage());
        }
        ChatManager.getInstance().getWorkHandler().post(new SendMessageTask(pbMessage));
    }

    @Override
    public void updateConversationType(String sessionId, int type) {
        // Builds a system-command packet for the current user, the session and the type, and posts
        // it like any other packet.
        Body.Message pbMessage = null;
        try {
            pbMessage = MessageFactory.getFactory(SysCommandMessage.class).buildProtocolMessage(getCurrentUserId(), sessionId, type);
        } catch (IllegalAccessException e) {
            LogUtils.d("IM_CHAT", "create system command message exception:" + e.getMessage());
        } catch (InstantiationException e) {
            LogUtils.d("IM_CHAT", "create system command message exception:" + e.getMessage());
        }
        ChatManager.getInstance().getWorkHandler().post(new SendMessageTask(pbMessage));
    }

    private void syncUserInfo() {
        // Stores the logged-in user under its id prefixed with app_user_, so uid 42 becomes
        // app_user_42, with the stored nickname and remark.
        final String currentUid = ChatManager.getInstance().callRemoteString(ChatManager.getInstance().getSpKeyInfo().getUserIdKey(), "");
        String currentUserName = ChatManager.getInstance().callRemoteString(ChatManager.getInstance().getSpKeyInfo().getNicknameKey(), "");
        String currentUserRemark = ChatManager.getInstance().callRemoteString(ChatManager.getInstance().getSpKeyInfo().getUserRemarkKey(), "");
        saveUser("app_user_" + currentUid, currentUserName, currentUserRemark);
    }
    
    /**
     * Insert-or-update by user id; returns the object that was stored.
     */
    public User saveUser(String uId, String name, String remark) {
        User user = ChatDbManager.getInstance().getUser(uId);
        if (user == null) {
            user = new User();
            user.setUserId(uId);
            user.setName(name);
            user.setRemark(remark);
            ChatDbManager.getInstance().insertUserIfAbsent(user);
            LogUtils.d("IM_CHAT", "insert user to database success, user:" + user.toString());
        } else {
            // Empty values never overwrite stored ones, so saveUser(id, "", "x") keeps the old
            // name and sets the remark to x; updateUser runs even when nothing changed.
            if (!TextUtils.isEmpty(name) && !TextUtils.equals(name, user.getName())) {
                user.setName(name);
            }
            if (!TextUtils.isEmpty(remark) && !TextUtils.equals(remark, user.getRemark())) {
                user.setRemark(remark);
            }
            ChatDbManager.getInstance().updateUser(user);
            LogUtils.d("IM_CHAT", "update user to database success, user:" + user.toString());
        }
        return user;
    }

    /**
     * 登录失败。IPC调用onLoginStateChanged（false）和onOperationError()
     */
    @Override
    public void onError(int error, String errMsg) {
        // The login flag is cleared and reported first, then the socket closed, the operation
        // callback given the server's error code, and AckTracker told the link is down last.
        loggedIn = false;
        notifyLoginState();
        closeConnection();
        onOperationFailed(operationCallback, error, errMsg);
        getAckTracker().onDisconnected();
    }

    /**
     * Another device logged in with this account: this session is logged out and its socket closed
     * without a reconnect. The app learns of it from the system command that follows.
     */
    @Override
    public void onKickedOffline(boolean otherLogin) {
        loggedIn = false;
        notifyLoginState();
        closeConnection();
    }

    @Override
    public void onChatMessage(Message message) {
        try {
            // The app is called first with the sender's user row, then a notification is shown for
            // the same message; a failing app call does not stop the notification.
            receiveCallback.onReceiveMessage(message, getUser(message.getFromUid()));
        } catch (RemoteException e) {
            LogUtils.e("IM_CHAT", "receive private message callback failed. exception:" + e.getMessage());
        }
        User user = null;
        try {
            user = getUser(message.getFromUid());
        } catch (RemoteException e) {
            LogUtils.d("IM_CHAT", "get user info from database failed. exception:" + e.getMessage());
        }
        getNotificationHelper().notifyMessage(message, user);
    }

    @Override
    public boolean isMessageExist(long packetId) {
        // Duplicate check: a packet id already found in the database counts as an existing
        // message.
        return ChatDbManager.getInstance().getMessageByMsgId(packetId) != null;
    }

    @Override
    public void saveMessage(Message message) {
        // Stores an incoming message and refreshes the sender's conversation row with its summary,
        // unread count and create time; no conversation is created when none exists.
        long insertId = ChatDbManager.getInstance().insertMessage(message);
        LogUtils.d("IM_CHAT", "receive new message, insert message to database, id：" + insertId);
        long count = 0;
        try {
            count = getMessageCount(message.getFromUid());
        } catch (RemoteException e) {
            LogUtils.d("IM_CHAT", "获取未读消息数失败. exception:" + e.getMessage());
        }
        clearConversationRange(message.getFromUid(), MessageUtils.summarizeJson(message.getContent()).toString(),
                count, message.getCreateTime());
    }

    @Override
    public void onMessageAck(Body.MsgAck ack) {
        Message message = ChatDbManager.getInstance().getMessageByMsgId(ack.getPreId());
        if (message != null) {
            // The server time from the ack replaces the local create time, and both send and
            // receive status become SUCCESS.
            message.setCreateTime(ack.getPreTime());
            message.setSendStatus(Status.SUCCESS.getValue());
            // 发送成功时，修改接收状态为SUCCESS
            message.setReceiveStatus(Status.SUCCESS.getValue());
            ChatDbManager.getInstance().updateMessage(message);
        }

        // peekCallback leaves the callback in the tracker for the time update of kind 2;
        // removeCallback then takes it out before the success call.
        IOperationCallback cb = getAckTracker().peekCallback(ack.getPreId());
        if (cb != null) {
            try {
                // 回调服务器返回的消息时间
                cb.onUpdate(2, ack.getPreTime(), false, 0, 0, "");
            } catch (RemoteException e) {
                LogUtils.d("IM_CHAT", "call back update time failed. exception:" + e.getMessage());
            }
        }
        onOperationSuccess(getAckTracker().removeCallback(ack.getPreId()));
    }

    @Override
    public void onTyping(Body.MsgTyping typing) {
        // A non-null typing packet is reported as TYPING; a null one as IDLE.
        try {
            if (typing != null) {
                receiveCallback.onTypingStatusChanged(TypingStatus.TYPING.getValue());
            } else {
                receiveCallback.onTypingStatusChanged(TypingStatus.IDLE.getValue());
            }
        } catch (RemoteException e) {
            LogUtils.e("IM_CHAT", "receive typing message exception:" + e.getMessage());
        }
    }

    @Override
    public void onPresence(Body.Presence presence) {
        try {
            receiveCallback.onPresenceChanged(presence.getStatus());
        } catch (RemoteException e) {
            LogUtils.e("IM_CHAT", "receive presence message exception:" + e.getMessage());
        }
    }

    @Override
    public void onSysCommandMessage(Message message) {
        // System commands go to the app with the sender's user row and, unlike chat messages,
        // raise no notification.
        try {
            receiveCallback.onReceiveSysCommand(message, getUser(message.getFromUid()));
        } catch (RemoteException e) {
            LogUtils.e("IM_CHAT", "handle system command message exception:" + e.getMessage());
        }
    }

    @Override
    public void onConnectorReady() {
        onDisconnected();
    }

    @Override
    public void onUserUpdate(User user, boolean isAdd) {
        if (userInfoCallback != null) {
            try {
                userInfoCallback.onUserInfoUpdated(user, isAdd);
            } catch (RemoteException e) {
                LogUtils.e("IM_CHAT", "dispatch customer id exception:" + e.getMessage());
            }
        }
    }

    /**
     * Runs after an image upload: the packet is tracked, then sent 300 ms later on the work
     * handler.
     */
    @Override
    public void onSendSuccess(long packetId, Body.Message protoBuf, IOperationCallback callback) {
        // 图片上传成功后，发送消息
        getAckTracker().track(protoBuf.getPacketId(), protoBuf, callback);
        ChatManager.getInstance().getWorkHandler().postDelayed(new SendMessageTask(protoBuf), 300);
        Message message = ChatDbManager.getInstance().getMessageByMsgId(protoBuf.getPacketId());
        if (message != null) {
            // Both the remote url and the thumbnail url of the stored content become the uploaded
            // url, so the stored message now refers to the uploaded image.
            JSONContent jsonContent = JsonUtils.fromJson(message.getContent(), JSONContent.class);
            // 传完文件之后把读取的本地图片文件路径改成上传之后的图片地址
            jsonContent.setRemoteUrl(protoBuf.getChatMsg().getUrl());
            jsonContent.setThumUrl("" + protoBuf.getChatMsg().getUrl());
            message.setContent(JsonUtils.toJson(jsonContent));
            message.setSendStatus(Status.INPROGRESS.getValue());
            ChatDbManager.getInstance().updateMessage(message);
        }
    }

    @Override
    public void onSendFailed(long packetId, IOperationCallback callback, String errMsg) {
        // Marks the stored message FAIL, drops any tracked callback for this packet id and reports
        // error 8011.
        Message message = ChatDbManager.getInstance().getMessageByMsgId(packetId);
        if (message != null) {
            message.setSendStatus(Status.FAIL.getValue());
            ChatDbManager.getInstance().updateMessage(message);
        }
        getAckTracker().removeCallback(packetId);
        onOperationFailed(callback, 8011, errMsg);
    }

    @Override
    public void onSendFailed(long packetId, IOperationCallback callback, int error, String errMsg) {
        // The numeric error is not passed on; the app sees error code 8011 here as well.
        onSendFailed(packetId, callback, errMsg);
    }

    @Override
    public void sendPing() {
        // Sends only while the socket is up. The ping goes straight to socketTask on the caller's
        // thread, not through SendMessageTask, so the session check and the encrypt-and-frame step
        // there do not apply.
        if (!socketConnected) {
            LogUtils.d("IM_CHAT", "client send ping failed, socket is break. isConnected:" + socketConnected);
            return;
        }
        if (socketTask == null) {
            LogUtils.d("IM_CHAT", "connection is null.");
            return;
        }
        try {
            socketTask.send(MessageFactory.getFactory(PingFactory.class).create(11));
            LogUtils.d("IM_CHAT", "client send ping success...");
        } catch (IllegalAccessException e) {
            LogUtils.e("IM_CHAT", "send ping failed, exception:" + e.getMessage());
        } catch (InstantiationException e) {
            LogUtils.e("IM_CHAT", "send ping failed, exception:" + e.getMessage());
        }
    }

    @Override
    public void reconnect() {
        LogUtils.d("IM_CHAT", "start reconnect socket...");
        getReconnectManager().startReconnect();
    }

    @Override
    public void onDisconnected() {
        LogUtils.d("IM_CHAT", "开始重连socket, isLogin:" + loggedIn);
        // A live socket is kept and needs no further attempt.
        if (socketConnected) {
            getReconnectManager().resetReconnect();
            return;
        }
        notifySocketStatus(false);
        // With a valid connector a socket is opened now; otherwise the connector is set up first
        // and onConnectorReady routes back here.
        if (getConnectionManager().isConnectorValid()) {
            // 调用 connect 方法创建 socket 连接
            createConnection();
        } else {
            getConnectionManager().initConnector();
        }
    }

    @Override
    public void stopReconnect() {
        LogUtils.d("IM_CHAT", "stop reconnect socket...");
        // After reconnects are exhausted, the session counts as logged out, so that the next login
        // or network change connects again; the connector is reset and the app is sent error 8018.
        loggedIn = false;
        notifyLoginState();
        getConnectionManager().resetConnector();
        try {
            receiveCallback.onConnectionError(8018, "连接失败");
        } catch (RemoteException e) {
            LogUtils.d("IM_CHAT", "call back reconnect socket failed. exception:" + e.getMessage());
        }
    }

    /**
     * Synchronized on this instance, as closeConnection is, so opening and closing a socket never
     * interleave.
     */
    private synchronized void createConnection() {
        LogUtils.d("IM_CHAT", "create connection... isConnected:" + socketConnected + ", isConnecting:" + socketConnecting);
        // If a connect is already in progress, or the socket is already up, do nothing. This keeps
        // repeated disconnect callbacks, also from two threads at once, from opening two sockets.
        if (!socketConnecting && !socketConnected) {
            // The closing state is read before closeConnection clears socketTask; when the old
            // socket was still closing, a 500 ms pause gives it time to end before a new one
            // starts.
            boolean isClosing = socketTask != null ? socketTask.isClosing() : false;
            closeConnection();
            if (isClosing) {
                LogUtils.d("IM_CHAT", "while close socket thread is sleeping, wait to close.");
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
            }
            // The value 10000 is passed as the third constructor argument, next to host and port.
            // Connecting from here on, before the task's thread reports it.
            socketConnecting = true;
            socketTask = new SocketConnection(getConnectionManager().getHost(), getConnectionManager().getPort(), 10000, this);
            if (BuildUtils.supportsExecutor()) {
                // Each connection gets a fresh single-thread executor, so its task does not wait
                // behind other tasks on a shared pool; shut down at once, its thread ends with the task.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                socketTask.executeOnExecutor(executor,new Void[0]);
                executor.shutdown();
            } else {
                // Without executor support the task runs through execute() instead.
                socketTask.execute();
            }
        }
    }


    /**
     * Closes and then cancels the task and clears both flags, but only when a socket exists; the
     * cipher is reset in every case, so onLoginSuccess must initialise it again before packets are
     * encrypted.
     */
    private synchronized void closeConnection() {
        if (socketTask != null) {
            socketTask.close();
            socketTask.cancel(true);
            socketTask = null;
            socketConnected = false;
            socketConnecting = false;
        }
        ChatManager.getInstance().resetCipher();
    }

    /**
     * The login request is posted to the work handler, so it is sent after any task already queued
     * there and passes the same checks.
     */
    private void sendLoginMessage() {
        try {
            Body.Message pbMessage = MessageFactory.getFactory(LoginRequestFactory.class).create();
            ChatManager.getInstance().getWorkHandler().post(new SendMessageTask(pbMessage));
        } catch (IllegalAccessException e) {
            LogUtils.e("IM_CHAT", "create login message exception:" + e.getMessage());
        } catch (InstantiationException e) {
            LogUtils.e("IM_CHAT", "create login message exception:" + e.getMessage());
        }
    }

    @Override
    public void onConnecting() {
        socketConnecting = true;
    }

    @Override
    public void onConnected() {
        LogUtils.d("IM_CHAT", "socket connected...");
        // The app hears that the socket is up before login starts; the login state follows later
        // through onLoginSuccess.
        notifySocketStatus(true);
        socketConnecting = false;
        // A new stream: no frame cut off on the last connection is joined to its bytes.
        decoder = null;
        // 连接成功，发送登录消息
        sendLoginMessage();
        // 心跳相关
        getHeartbeat().start();
        // The heartbeat is started, reset and scheduled in that order, right after the login
        // request is queued.
        getHeartbeat().reset();
        getHeartbeat().schedule();
        // 重发队列相关
        getAckTracker().onConnected();
        // 连接成功，重连相关
        getReconnectManager().resetReconnect();
    }

    @Override
    public void onSocketClosed(Exception exception) {
        LogUtils.e("IM_CHAT", "socket disConnected... Exception:" + ( exception == null ? "" : exception.getMessage() ));
        // AckTracker and the heartbeat are stopped on every close, whatever the cause.
        socketConnecting = false;
        getAckTracker().onDisconnected();
        getHeartbeat().stop();
        // 非client主动断开连接
        if (exception != null && !(exception instanceof DisconnectException)) {
            notifySocketStatus(false);
            reconnect();
            StatUtils.onEvent("disconnect_by_error", "连接断开, exception:" + exception.getMessage());
        }
        // Before login, any close that is not a DisconnectException, null included, fails the
        // pending operation with 8006; a timeout while connecting thus both starts a reconnect and
        // reports 8006.
        if (!this.loggedIn && !(exception instanceof DisconnectException)) {
            onOperationFailed(operationCallback, 8006, "create connection failed.");
        }
    }

    @Override
    public void onDataSent(byte[] data) {
        // Logs only non-empty sends.
        if (data != null && data.length != 0) {
            LogUtils.d("IM_CHAT", "data sent:" + data + ", length:" + data.length);
        }
    }

    @Override
    public void onDataReceived(byte[] data) {
        // Raw bytes go to the decoder, which can hold part of a frame until the rest arrives;
        // complete packets come back through onMessage.
        getDecoder().decodeBytes(data);
    }

    @Override
    public void onTextSent(String data) {

    }

    @Override
    public void onTextReceived(String data) {

    }

    @Override
    public void onPong() {
        LogUtils.d("IM_CHAT", "client receive server pong...");
        // A pong from the server resets the heartbeat.
        getHeartbeat().reset();
    }

    @Override
    public void onMessage(Body.Message protoBuf) {
        // Each decoded packet is handed to MessageParser, whose results come back through the
        // ParserListener methods.
        getPacketHandler().handleMessage(protoBuf);
    }

    @Override
    public void onPing() {
        // A server ping is answered with a packet PingFactory builds from 12, while sendPing uses
        // 11; unlike sendPing this does not check socketConnected.
        if (socketTask == null) {
            LogUtils.d("IM_CHAT", "connection is null.");
            return;
        }
        try {
            socketTask.send(MessageFactory.getFactory(PingFactory.class).create(12));
            LogUtils.d("IM_CHAT", "server ping client,send pong...");
        } catch (IllegalAccessException e) {
            LogUtils.e("IM_CHAT", "send pong failed, exception:" + e.getMessage());
        } catch (InstantiationException e) {
            LogUtils.e("IM_CHAT", "send pong failed, exception:" + e.getMessage());
        }
    }

    @Override
    public void onLoginSuccess(String uId) {
        LogUtils.d("IM_CHAT", "login im server success...");
        loggedIn = true;
        notifyLoginState();
        // 初始化加密通道
        ChatManager.getInstance().getCipher().init(uId);
        // 发送登录成功消息
        sendLoginOkMessage();
        // 告诉服务器当前presence状态
        setLogLevel(ChatManager.getInstance().callRemoteInt("presence_status", PresenceStatus.ONLINE.getValue()));
        // Then the pending operation succeeds, AckTracker learns of the login, and the current
        // user is saved locally.
        onOperationSuccess(operationCallback);
        getAckTracker().onLoggedIn();
        syncUserInfo();
    }

    @Override
    public void saveUser(User user) throws RemoteException {
        // Delegates to the three-argument saveUser, so empty name or remark never overwrite stored
        // values.
        saveUser(user.getUserId(), user.getName(), user.getRemark());
    }

    /**
     * 发消息
     */
    class SendMessageTask implements Runnable {

        /**
         * The packet to send; it may be null when a factory failed, which run treats as nothing to
         * send.
         */
        private Body.Message message;

        public SendMessageTask(Body.Message protoBuf) {
            this.message = protoBuf;
        }

        @Override
        public void run() {
            // A packet is dropped, with no retry, when it is null, no socket exists or canSend
            // refuses it.
            if (message == null) {
                return;
            }
            if (socketTask == null) {
                LogUtils.e("IM_CHAT", "socket connection is not ready.");
                return;
            }
            if (!canSend()) {
                LogUtils.d("IM_CHAT", "current situation cant't send message.");
                return;
            }
            LogUtils.d("IM_CHAT", "send message." + message.toString());
            int packetType = 0;
            // Message type 101 is sent with packet type 101; every other type is sent with 15.
            switch (message.getMsgType()) {
                default:
                    packetType = 15;
                    break;
                case 101:
                    packetType = 101;
                    break;
            }
            // 对消息体进行加密
            byte[] body = ChatManager.getInstance().getCipher().encrypt(message.toByteArray());
            // 包头：2字节类型 + 2字节长度
            byte[] frame = ByteBuffer.allocate(body.length + 4).putShort((short) packetType).putShort((short) body.length).put(body).array();
            // Check again, because closeConnection can null socketTask while the message is being
            // encrypted; read once, so a close after the check cannot null it before the send.
            SocketConnection connection = socketTask;
            // The frame is big-endian: a 20-byte encrypted body of packet type 15 gives 24 bytes,
            // 00 0F, 00 14, then the body; the length field keeps only the low 16 bits of
            // body.length.
            if (connection != null) {
                connection.send(frame);
            }
        }

        /**
         * Refuses only one case: no global session id, message type 15 and an empty session id in
         * the chat message itself. With an empty global id, a chat message carrying its own
         * session id is still sent, and other types are sent as well.
         */
        private boolean canSend() {
            boolean canSend = true;
            // 会话号为空
            if (TextUtils.isEmpty(ChatManager.getInstance().getSessionId())) {
                LogUtils.d("IM_CHAT", "session id is null.");
                switch (message.getMsgType()) {
                    case 15:
                        if (TextUtils.isEmpty(message.getChatMsg().getSessionId())) {
                            canSend = false;
                        }
                        break;
                }
            }
            return canSend;
        }
    }
}
