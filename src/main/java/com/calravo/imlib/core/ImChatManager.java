/*
 * Keeps one process-wide entry point that binds to IMChatService and forwards chat operations to
 * the bound IHandler proxy. initialize stores a static ChatConfig and, in the main process, starts
 * the bind. ChatServiceConnection then pushes the enabled flag, the chat option and the key info
 * to the service, registers a receive stub that turns service events into CallbackHub dispatches
 * and preference reads and writes, and tries to log in automatically. Many public methods check
 * isServiceReady before calling the service, either directly on the caller's thread or inside a
 * task on the config's work handler. Service replies to loading, sending and marking calls are
 * reposted to the main handler before app callbacks run. The loggedIn flag is written by the
 * service's login-status callback and cleared by resetState.
 */
package com.calravo.imlib.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.calravo.core.utils.app.AppUtils;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.service.ServiceUtils;
import com.calravo.core.utils.uri.UriUtils;
import com.calravo.imlib.IHandler;
import com.calravo.imlib.ILoadConversationCallback;
import com.calravo.imlib.ILoadHistoryMessageCallback;
import com.calravo.imlib.IOperationCallback;
import com.calravo.imlib.IReceiveMessageCallBack;
import com.calravo.imlib.core.bean.AppSPKeyInfo;
import com.calravo.imlib.core.bean.ChatOption;
import com.calravo.imlib.core.callback.CallbackHub;
import com.calravo.imlib.core.callback.ConnectionListener;
import com.calravo.imlib.core.callback.ConversationCallback;
import com.calravo.imlib.core.callback.CustomerCallback;
import com.calravo.imlib.core.callback.DraftCallback;
import com.calravo.imlib.core.callback.HistoryCallback;
import com.calravo.imlib.core.callback.NetworkStatus;
import com.calravo.imlib.core.callback.MessageListener;
import com.calravo.imlib.core.callback.MessageCallback;
import com.calravo.imlib.core.callback.SessionListener;
import com.calravo.imlib.core.callback.StatusCallback;
import com.calravo.imlib.core.callback.SysCommandListener;
import com.calravo.imlib.core.callback.TypingHandler;
import com.calravo.imlib.core.callback.ResetListener;
import com.calravo.imlib.core.conversation.Conversation;
import com.calravo.imlib.core.db.autogen.Draft;
import com.calravo.imlib.core.db.autogen.Message;
import com.calravo.imlib.core.db.autogen.User;
import com.calravo.imlib.core.message.ImageMessage;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.PresenceStatus;
import com.calravo.imlib.core.message.Status;
import com.calravo.imlib.core.message.SysCommandMessage;
import com.calravo.imlib.core.message.TypingStatus;
import com.calravo.imlib.core.receiver.MonitorBroadcastReceiver;
import com.calravo.imlib.core.service.IMChatService;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are read and written from the caller's thread, from work-handler tasks and from service
 * callbacks; loggedIn is the only volatile field.
 */
public final class ImChatManager {


    //base config
    private static ChatConfig config;

    /**
     * Set from the binder in onServiceConnected and not cleared on disconnect, which is why
     * isServiceReady also checks serviceBound.
     */
    private IHandler serviceHandler;

    /**
     * Set to true by initialize; nothing in this class sets it back to false.
     */
    private boolean sdkInitialized;

    /**
     * Takes bindService's return value first, is set true again in onServiceConnected, and is
     * cleared by unbindChatService and by resetState; bindChatService does nothing while it is
     * true.
     */
    private boolean serviceBound;

    /**
     * Written by the service through onLoginStatusChanged and cleared by resetState, hence
     * volatile; sendMessage throws and changePresence only warns while it is false.
     */
    private volatile boolean loggedIn;

    /**
     * A new connection is built for each bind, and unbindChatService passes this same instance, so
     * it has to be the one given to the most recent bindService.
     */
    private ChatServiceConnection serviceConnection;

    /**
     * Keeps registerReceivers from registering twice and makes onAppResume do its work only while
     * it is false; resetState clears it after a service disconnect.
     */
    private boolean receiversRegistered;

    /**
     * Created on demand by getCallbackHub; read it through that getter, because the field starts
     * null.
     */
    private CallbackHub callbackHub;
    // receiver
    private MonitorBroadcastReceiver screenReceiver;
    /**
     * Registered for ACTION_CLOSE_SYSTEM_DIALOGS, created on first use by getDialogReceiver.
     */
    private MonitorBroadcastReceiver dialogReceiver;
    /**
     * Registered for connectivity changes, created on first use by getConnectivityReceiver.
     */
    private MonitorBroadcastReceiver connectivityReceiver;
    /**
     * Set by setRingtone and read by playRingtone; it stays null until setRingtone runs.
     */
    Uri ringtoneUri;
    /**
     * Listener that autoLogin passes to loginWithCallback; both results are only logged.
     */
    private SessionListener loginCallback = new SessionListener() {

        @Override
        public void onError(int errorCode, String reason) {
            LogUtils.debug("IM_CHAT", "auto login im failed. errorCode:" + errorCode + ", reason:" + reason);
        }

        @Override
        public void onSuccess() {
            LogUtils.debug("IM_CHAT", "auto login im success.");
        }

    };
    /**
     * Added to the hub by registerReceiveCallback on each connect. It feeds network status into
     * the service and logs reconnect errors and connection changes.
     */
    private ConnectionListener socketCallback = new ConnectionListener() {

        @Override
        public void onNetworkStatus(NetworkStatus status) {
            try {
                if (isServiceReady()) {
                    // The service receives NetworkStatus.getValue's integer, not the enum.
                    serviceHandler.setStatus(status.getValue());
                }
            } catch (RemoteException e) {
                LogUtils.debug("IM_CHAT", "exception:" + e.getMessage());
            }
        }

        @Override
        public void onNetworkError(int errorCode, String reason) {
            LogUtils.debug("IM_CHAT", "socket reconnect failed. errorCode:" + errorCode + ", reason:" + reason);
        }

        @Override
        public void onConnectionChanged(boolean status) {
            LogUtils.debug("IM_CHAT", "socket status changed. status:" + status);
        }


    };
    /**
     * These three converters are created on first use by getMessageHelper, getContentConverter and
     * getConversationConverter; the fields start null, so go through the getters.
     */
    private com.calravo.imlib.core.convert.MessageDbConverter messageHelper;
    private com.calravo.imlib.core.convert.MessageContentConverter contentConverter;
    private com.calravo.imlib.core.convert.ConversationConverter conversationConverter;

    private ImChatManager() {

    }

    /**
     * True when there is no config, the config has no key info, or initialize has not run. Unlike
     * isServiceReady it ignores the service binding, so a false result does not mean service calls
     * will be made. The debug line logs the not-initialized flag, whether config is null and the
     * receivers flag.
     */
    public boolean isNotReady() {
        LogUtils.debug("IM_CHAT",!isSdkInitialized() + "===" + (config == null) + "===" + receiversRegistered);
        return config == null || config.getSpKeyInfo() == null || !isSdkInitialized();
    }

    /**
     * Holder-class idiom: the JVM loads SingletonHolder and builds INSTANCE on the first call, and
     * class initialization makes that creation happen once even with several threads.
     */
    public static ImChatManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static final ImChatManager INSTANCE = new ImChatManager();
    }

    /**
     * Must run before nearly every other method, since they read config. Calling it again replaces
     * the static config but does not rebind while serviceBound is true. Binding starts only when
     * AppUtils.isMainProcess says this is the main process; another process gets config but no
     * connection, so isServiceReady stays false there unless onAppResume later binds.
     */
    public void initialize(ChatConfig config) {
        ImChatManager.config = config;
        this.sdkInitialized = true;

        if (AppUtils.isMainProcess(getContext())) {
            bindChatService();
        }

    }

    public ChatConfig getConfig() {
        return config;
    }

    public boolean isSdkInitialized() {
        return sdkInitialized;
    }

    /**
     * Runs on service disconnect. Clearing the three flags lets isServiceReady fail fast and lets
     * the next onAppResume bind and register again. serviceHandler keeps its old proxy.
     */
    private void resetState() {
        serviceBound = false;
        loggedIn = false;
        receiversRegistered = false;
    }
    /**
     * *************************** receiver****************************************************
     */

    private MonitorBroadcastReceiver getScreenReceiver() {
        // Created once and reused, so the same instance is passed to both the screen-off and
        // screen-on registrations.
        if (screenReceiver == null) {
            screenReceiver = new MonitorBroadcastReceiver();
        }
        return screenReceiver;
    }

    private MonitorBroadcastReceiver getConnectivityReceiver() {
        if (connectivityReceiver == null) {
            connectivityReceiver = new MonitorBroadcastReceiver();
        }
        return connectivityReceiver;
    }

    private MonitorBroadcastReceiver getDialogReceiver() {
        if (dialogReceiver == null) {
            dialogReceiver = new MonitorBroadcastReceiver();
        }
        return dialogReceiver;
    }
    /**
     * Registers the connectivity, screen-off, screen-on and close-system-dialogs receivers on the
     * config's context, once per receiversRegistered cycle. It needs config to be set, since
     * getContext dereferences it.
     */
    public void registerReceivers() {
        if (!receiversRegistered) {

            IntentFilter networkFilter = new IntentFilter();
            networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getContext().registerReceiver(getConnectivityReceiver(), networkFilter);

            //..screen
            IntentFilter filterOff = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            getContext().registerReceiver(getScreenReceiver(), filterOff);

            IntentFilter filterOn = new IntentFilter(Intent.ACTION_SCREEN_ON);
            getContext().registerReceiver(getScreenReceiver(), filterOn);

            //..home
            IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            getContext().registerReceiver(getDialogReceiver(), homeFilter);

            receiversRegistered = true;
        }
    }


    /**
     * Throws NullPointerException before initialize, because config is read without a check.
     */
    public Context getContext() {
        return config.getContext();
    }

    /**
     * Before initialize it falls back to a new main-looper Handler, so results can still be posted
     * to the main thread; each such call makes a new Handler.
     */
    public Handler getMainHandler() {
        return config == null ? new Handler(Looper.getMainLooper()) : config.getMainHandler();
    }

    /**
     * Queue for all manager tasks. Tasks posted here run one at a time in posting order, so a
     * LoginTask posted before a SendMessageTask runs first.
     */
    public Handler getWorkHandler() {
        return config.getWorkHandler();
    }

    public AppSPKeyInfo getAccountInfo() {
        return config.getSpKeyInfo();
    }

    public long getTimeout() {
        return config.getTimeout();
    }

    /**
     * Reads the user id from preferences under the key named by the config's key info, and returns
     * "0" when nothing is stored.
     */
    public String getLoginAccount() {
        return PreferenceUtils.getString(getContext(), getAccountInfo().getUserIdKey(), "0");
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Creates the hub on first use. The many add, remove and set methods below go through here and
     * need no config or service, so they work before initialize.
     */
    public CallbackHub getCallbackHub() {
        if (callbackHub == null) {
            callbackHub = new CallbackHub();
        }
        return callbackHub;
    }

    /**
     * *************************** Chat Option ****************************************************
     */

    private ChatOption getChatOption() {
        return config.getChatOption();
    }

    /**
     * *************************** Login ****************************************************
     */
    public void loginWithCallback(SessionListener callback) {
        // If the service isn't ready, the callback is neither registered nor told anything.
        // Otherwise the listener is added to the hub before LoginTask is queued, so it is in place
        // when the service reports the result through notifySessionSuccess or notifySessionError.
        if (isServiceReady()) {
            getCallbackHub().addSessionListener(callback);
            post(new LoginTask());
        }
    }

    public void logout() {
        // Defaults clearCache to true.
        logout(true);
    }

    public void logout(boolean clearCache) {
        // Readiness is checked inside LogoutTask on the work thread, not here.
        post(new LogoutTask(clearCache));
    }

    public void updateSessionIdAndShopId(final String sessionId, final String shopId) {
        // Readiness is checked when the task runs, not when it is posted, so a service that
        // connects in between is still used. Failures are only logged.
        getWorkHandler().post(new Runnable() {

            @Override
            public void run() {
                if (isServiceReady()) {
                    try {
                        serviceHandler.updateUserInfo(sessionId, shopId);
                    } catch (RemoteException e) {
                        LogUtils.error("IM_CHAT", "updateSessionIdAndShopId exception:" + e.getMessage());
                    }
                }
            }

        });
    }

    public void insertUser(final User user) {
        // Same pattern as updateSessionIdAndShopId: checked and run on the work thread, with
        // failures only logged.
        getWorkHandler().post(new Runnable() {

            @Override
            public void run() {
                if (isServiceReady()) {
                    try {
                        serviceHandler.saveUser(user);
                    } catch (RemoteException e) {
                        LogUtils.error("IM_CHAT", "insertUserInfo2Db exception:" + e.getMessage());
                    }
                }
            }

        });
    }

    /**
     * For each non-null conversation it saves the record, calls deleteUser for the target when the
     * unread count is zero, and then saves the user info if present. The first RemoteException
     * stops the loop; conversations handled before it stay saved, and the callback gets onFailure
     * with 8016. The callback runs on the work thread, not the main thread, and is not called at
     * all when the service isn't ready.
     */
    public void insertConversations(final List<Conversation> conversations, final StatusCallback callback) {
        getWorkHandler().post(new Runnable() {

            @Override
            public void run() {
                if (isServiceReady()) {
                    try {
                        // Iterates over a copy taken when the task runs, so the loop does not walk
                        // the caller's list directly.
                        List<Conversation> list = new ArrayList<Conversation>();
                        list.addAll(conversations);
                        for (Conversation conversation : list) {
                            if (null != conversation) {
                                serviceHandler.saveMessageRecord(conversation.getTargetId(), conversation.getLatestMessage(),
                                        conversation.getUnreadCount(), conversation.getLastMessageTime(),
                                        conversation.getSessionId(), conversation.getLastMessageTime());
                                if (conversation.getUnreadCount() == 0) {
                                    serviceHandler.deleteUser(conversation.getTargetId());
                                }

                                // A conversation without user info saves no user, and the later
                                // conversations go on. A null portrait URI is saved as no avatar.
                                if (null != conversation.getUserInfo()) {
                                    User user = new User();
                                    user.setUserId(conversation.getUserInfo().getUserId());
                                    user.setAvatar(UriUtils.uriToString(conversation.getUserInfo().getAvatarUri()));
                                    user.setName(conversation.getUserInfo().getNickname());
                                    serviceHandler.saveUser(user);
                                }
                            }
                        }
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } catch (RemoteException e) {
                        if (callback != null) {
                            callback.onFailure(8016, e.getMessage());
                        }
                        LogUtils.error("IM_CHAT", "insertConversation2Db exception:" + e.getMessage());
                    }
                }
            }

        });
    }

    /**
     * Gated on loggedIn, not on isServiceReady. When not logged in it only logs a warning, and a
     * RemoteException is logged and dropped.
     */
    public void changePresence(int presence) {
        if (!isLoggedIn()) {
            LogUtils.warn("IM_CHAT", "please login first...");
        } else {
            try {
                serviceHandler.setLogLevel(presence);
            } catch (RemoteException e) {
                LogUtils.error("IM_CHAT", "send presence message success, change online status:" + e.getMessage());
            }
        }
    }

    public void sendSystemCommand(String sessionId, int type) {
        // A null sessionId is ignored without any log, as is a service that isn't ready.
        if (isServiceReady() && null != sessionId) {
            try {
                serviceHandler.updateConversationType(sessionId, type);
            } catch (RemoteException e) {
                LogUtils.error("IM_CHAT", "send system command message success, change online status:" + e.getMessage());
            }
        }
    }

    /**
     * Checks run in this order: not logged in throws RuntimeException on the caller's thread;
     * logged in but service not ready reports 8011 to the callback right away; otherwise the
     * callback is stored on the message helper, the content is converted to a DB Message on the
     * caller's thread, and SendMessageTask is queued.
     */
    public void sendMessage(MessageContent msg, MessageCallback callback) {
        if (!isLoggedIn()) {
            throw new RuntimeException("please login first...");
        } else if (!isServiceReady()) {
            callback.onError(8011, "sdk 内部错误.");
        } else {
            getMessageHelper().setCallback(callback);
            // Conversion happens before queuing so the task carries a ready Message. If
            // toDbMessage returns null, SendMessageTask does nothing and the callback is not
            // called.
            Message message = getMessageHelper().toDbMessage(msg);
            post(new SendMessageTask(msg, message, callback));
        }
    }

    public void addCallback(MessageListener callback) {
        getCallbackHub().addMessageListener(callback);
    }

    public void addSocketCallback(ConnectionListener callback) {
        getCallbackHub().addNetworkListener(callback);
    }

    public void removeSocketCallback(ConnectionListener callback) {
        getCallbackHub().removeNetworkListener(callback);
    }

    public void setTypingHandler(TypingHandler handler) {
        getCallbackHub().setTypingHandler(handler);
    }

    public void addLoginCallback(SessionListener callback) {
        getCallbackHub().addSessionListener(callback);
    }

    public void removeLoginCallback(SessionListener callback) {
        getCallbackHub().removeSessionListener(callback);
    }

    public void addSysCommandListener(SysCommandListener acceptor) {
        getCallbackHub().addSysCommandListener(acceptor);
    }

    public void removeSysCommandListener(SysCommandListener acceptor) {
        getCallbackHub().removeSysCommandListener(acceptor);
    }

    public void setResetListener(ResetListener callback) {
        getCallbackHub().setResetListener(callback);
    }

    public void clearTypingHandler() {
        getCallbackHub().clearTypingHandler();
    }

    public void clearResetListener() {
        getCallbackHub().clearResetListener();
    }

    public void loadConversations(ConversationCallback callback) {
        // Readiness is checked on the work thread; when the service isn't ready the callback is
        // not called.
        getWorkHandler().post(new LoadConversationTask(callback));
    }

    /**
     * Synchronous: the service call and the conversion both run on the caller's thread. Returns
     * null when the service isn't ready or the call throws; otherwise it returns whatever the
     * converter produces.
     */
    public Conversation getConversation(String userId) {
        Conversation conversation = null;
        if (isServiceReady()) {
            try {
                conversation = getConversationConverter().toConversation(serviceHandler.getConversation(userId), serviceHandler);
            } catch (RemoteException e) {
                LogUtils.debug("IM_CHAT", "get conversation exception:" + e.getMessage());
            }
        }
        return conversation;
    }

    public void deleteConversation(String sessionId) {
        // Synchronous on the caller's thread; a RemoteException is only logged at debug level.
        if (isServiceReady()) {
            try {
                serviceHandler.markConversationRead(sessionId);
            } catch (RemoteException e) {
                LogUtils.debug("IM_CHAT", "delete conversation exception:" + e.getMessage());
            }
        }
    }

    public void clearAllConversations() {
        // Synchronous on the caller's thread, with the same debug-only logging of failures.
        if (isServiceReady()) {
            try {
                serviceHandler.clearCache();
            } catch (RemoteException e) {
                LogUtils.debug("IM_CHAT", "clear all conversation exception:" + e.getMessage());
            }
        }
    }

    /**
     * Builds LoadHistoryTask with type 1, the only type that task handles. startId, count and
     * isNeedRefresh reach the service unchanged, and the callback hears nothing if the service
     * isn't ready when the task runs.
     */
    public void loadHistoryMessages(String sessionId, long startId, int count, boolean isNeedRefresh,
                                    HistoryCallback callback) {
        getWorkHandler().post(
                new LoadHistoryTask(1, sessionId, startId, count, isNeedRefresh,
                        callback));
    }

    /**
     * Conversion uses the static toMessage. A null result skips the service call without any log.
     */
    public void updateMessage(MessageContent msg) {
        if (isServiceReady()) {
            getMessageHelper();
            Message message = com.calravo.imlib.core.convert.MessageDbConverter.toMessage(msg);
            if (message != null) {
                try {
                    serviceHandler.updateMessage(message);
                } catch (RemoteException e) {
                    LogUtils.error("IM_CHAT", "update message failed, exception:" + e.getMessage());
                }
            }
        }
    }

    public void deleteMessage(long id) {
        // Synchronous on the caller's thread; failures are logged as errors.
        if (isServiceReady()) {
            try {
                serviceHandler.deleteMessage(id);
            } catch (RemoteException e) {
                LogUtils.error("IM_CHAT", "delete message exception:" + e.getMessage());
            }
        }
    }

    public void saveDraft(String sessionId, String remark) {
        // DraftTask types: 3 saves, 1 fetches, 2 deletes. These numbers must match the switch in
        // DraftTask.run, and an unmatched number does nothing.
        getWorkHandler().post(new DraftTask(3, sessionId, remark, null));
    }

    /**
     * The callback runs on the main thread, and only if the service is ready when the work task
     * runs.
     */
    public void getDraft(String sessionId, DraftCallback<Draft> draftCallback) {
        getWorkHandler().post(new DraftTask(1, sessionId, "", draftCallback));
    }

    public void deleteDraft(String sessionId) {
        getWorkHandler().post(new DraftTask(2, sessionId, "", null));
    }

    /**
     * 标记已读
     */
    public void markConversationRead(String sessionId) {
        // Synchronous on the caller's thread; a RemoteException only prints a stack trace.
        if (isServiceReady()) {
            try {
                serviceHandler.deleteUser(sessionId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void clearAllUnreadCounts() {
        // Posted to the work handler, unlike most of the synchronous calls around it; failures
        // print a stack trace.
        getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isServiceReady()) {
                    try {
                        serviceHandler.stopSync();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns 0 when the service isn't ready or the call fails, so 0 does not tell "no unread
     * messages" apart from an error.
     */
    public long getUnreadCount(String sessionId) {
        long count = 0;
        if (isServiceReady()) {
            try {
                count = serviceHandler.getMessageCount(sessionId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Same fallback as getUnreadCount: 0 covers the not-ready and failure cases as well as a real
     * zero total.
     */
    public long getTotalUnreadCount() {
        long count = 0;
        if (isServiceReady()) {
            try {
                count = serviceHandler.getUnreadCount();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * 同步聊天选项到本地的ChatService
     */
    private void syncChatOption() {
        // Sends the whole ChatOption held by config. It runs after setRingtone changes the option
        // and on each service connect, so the service gets the latest option.
        try {
            if (isServiceReady()) {
                serviceHandler.setChatOption(getChatOption());
            }
        } catch (RemoteException e) {
            LogUtils.debug("IM_CHAT", "update chat option failed:" + e.getMessage());
        }
    }

    /**
     * *************************** Ring Setting **************************************
     */
    public void setRingtone(String ringtoneUri) {
        // The string is converted twice: once for the local field that playRingtone uses, and once
        // for the ChatOption sent to the service. When the service isn't ready, syncChatOption
        // sends nothing, but the changed option reaches the service on the next connect.
        this.ringtoneUri = UriUtils.toUri(ringtoneUri);
        getChatOption().setRingUri(UriUtils.toUri(ringtoneUri));
        syncChatOption();

        // The raw string, not the Uri, is stored under a fixed preference key.
        PreferenceUtils.putString(getContext(), "im_spkeys_chat_notice_ring_uri", ringtoneUri);
    }

    /**
     * Only RINGER_MODE_SILENT stops playback; vibrate and normal modes both try to play. A missing
     * ringtone is only logged at debug level.
     */
    public void playRingtone() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            LogUtils.error("TAG", "已经调成静音");
        } else {
            Ringtone ringtone = RingtoneManager.getRingtone(getContext(), this.ringtoneUri);
            if (ringtone == null) {
                LogUtils.debug("IM_CHAT", "cant find ringtone at:" + this.ringtoneUri.getPath());
            } else {
                if (!ringtone.isPlaying()) {
                    ringtone.play();
                }
            }
        }

    }

    /**
     * IM 服务绑定
     */
    private void bindChatService() {
        // Skips the bind while serviceBound is true. serviceBound first takes bindService's
        // result, which says only whether the request was accepted; the proxy exists only after
        // onServiceConnected. BIND_AUTO_CREATE starts the service if it is not running.
        LogUtils.debug("IM_CHAT", "bind service, mIsBindService:" + serviceBound);
        if (!serviceBound) {
            //bind immediately
            serviceConnection = new ChatServiceConnection();
            Intent intent = new Intent(getContext(), IMChatService.class);
            intent.setPackage(getContext().getPackageName());
            serviceBound = getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            LogUtils.debug("IM_CHAT", "bind service finish status:" + serviceBound);
        }
    }

    /**
     * Android does not call onServiceDisconnected for an explicit unbind, so resetState does not
     * run here. serviceHandler and loggedIn keep their values and receiversRegistered stays set;
     * only serviceBound is cleared, and it is cleared even when no bind was recorded.
     */
    public final void unbindChatService() {
        LogUtils.debug("IM_CHAT", "unbind service.");
        if (serviceBound) {
            getContext().unbindService(serviceConnection);
        }
        serviceBound = false;
    }

    /**
     * On connect the order matters: the proxy is stored and serviceBound set before
     * syncChatOption, registerReceiveCallback and autoLogin run, because each of them checks
     * isServiceReady.
     */
    private class ChatServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtils.debug("IM_CHAT", "im chat service is connected...");
            ImChatManager.this.serviceBound = true;
            ImChatManager.this.serviceHandler = IHandler.Stub.asInterface(service);

            try {
                // A RemoteException in any of the three setup calls skips the ones after it, but
                // receive-callback registration and auto login still run.
                ImChatManager.this.serviceHandler.setEnabled(config.isEnabled());
                syncChatOption();
                ImChatManager.this.serviceHandler.setAppSpKeyInfo(config.getSpKeyInfo());
            } catch (RemoteException e) {
                LogUtils.log(e.getMessage());
            }
            registerReceiveCallback();
            //auto login IM
            autoLogin();

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Called when the service's process goes away. After resetState, isServiceReady fails
            // until onServiceConnected runs again.
            LogUtils.debug("IM_CHAT", "im chat service disconnected...");
            resetState();
        }
    }

    /**
     * auto login im service:
     * 1.app 始终登陆、
     * 2.用户设置上允许自动登陆
     */
    private void autoLogin() {
        // Both a non-empty stored token and config.isEnableCache() are required; otherwise it only
        // logs.
        if (hasLoginCredentials() && config.isEnableCache()) {
            LogUtils.debug("IM_CHAT", "start auto login im.");
            loginWithCallback(loginCallback);
        } else {
            LogUtils.debug("IM_CHAT", "auto login im failed. app isn't login account or disable auto login.");
        }
    }

    /**
     * A missing token defaults to the empty string, which counts as no credentials.
     */
    private boolean hasLoginCredentials() {
        String token = PreferenceUtils.getString(getContext(), getAccountInfo().getTokenKey(), "");
        return !TextUtils.isEmpty(token);
    }

    /**
     * Works only while receivers are not registered, so after the first successful call it does
     * nothing until resetState clears the flag. It broadcasts a cancel-alarm action to
     * MonitorBroadcastReceiver, binds if IMChatService is not running, registers receivers, and
     * then reports CONNECTED to hub listeners if the network is up.
     */
    public void onAppResume() {
        if (isSdkInitialized() && getContext() != null && !receiversRegistered) {
            LogUtils.debug("IM_CHAT", "app onResume...");
            // cancel alarm
            Intent intent = new Intent(getContext(), MonitorBroadcastReceiver.class);
            intent.setAction("PRILETOR_CANCEL_ALARM_ACTION");
            getContext().sendBroadcast(intent);
            // bind service
            boolean isServiceRunning = ServiceUtils.isServiceRunning(getContext(), IMChatService.class.getName());
            if (!isServiceRunning) {
                bindChatService();
            }
            // register receivers
            registerReceivers();

            notifyNetworkConnected(getContext());
        }
    }

    /**
     * Dispatches only CONNECTED; an unavailable network dispatches nothing. Once socketCallback is
     * in the hub, this status also reaches the service through it.
     */
    private void notifyNetworkConnected(Context context) {
        CallbackHub hub = getCallbackHub();
        if (null != hub) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                hub.dispatchNetworkStatus(NetworkStatus.CONNECTED);
            }
        }
    }

    /**
     * Registers one stub through which the service pushes messages, system commands, presence,
     * typing, login state and connection events, and reads and writes this process's preferences.
     * The early return when the service isn't ready also skips adding socketCallback, while a
     * RemoteException from registration does not.
     */
    private void registerReceiveCallback() {
        try {
            if (!isServiceReady()) {
                return;
            }
            serviceHandler.registerReceiveCallback(new IReceiveMessageCallBack.Stub() {

                @Override
                public void onReceiveMessage(Message message, User user) throws RemoteException {
                    // Converts with the sender's User so listeners get a MessageContent, not the
                    // DB row.
                    getCallbackHub().dispatchMessage(getContentConverter().toMessageContent(message, user));
                }

                @Override
                public void onReceiveSysCommand(Message message, User user) throws RemoteException {
                    // Expects the converter to return a SysCommandMessage for system-command rows;
                    // anything else throws ClassCastException in this callback.
                    getCallbackHub().dispatchSysCommand((SysCommandMessage) getContentConverter().toMessageContent(message, user));
                }

                @Override
                public void onPresenceChanged(int type) throws RemoteException {
                    // The service sends plain ints; PresenceStatus.fromValue and
                    // TypingStatus.fromValue turn them back into the enums the hub dispatches.
                    getCallbackHub().dispatchPresence(PresenceStatus.fromValue(type));
                }

                @Override
                public void onTypingStatusChanged(int type) throws RemoteException {
                    getCallbackHub().dispatchTyping(TypingStatus.fromValue(type));
                }

                @Override
                public void onLoginStatusChanged(boolean isLogin) throws RemoteException {
                    LogUtils.debug("IM_CHAT", "update login status:" + isLogin);
                    // Apart from resetState, the only writer of loggedIn; sendMessage and
                    // changePresence read it.
                    loggedIn = isLogin;
                }

                @Override
                public void putString(String key, String value) throws RemoteException {
                    // These preference methods let the service read and write preferences in this
                    // process through PreferenceUtils.
                    LogUtils.debug("IM_CHAT", "update SharePreference, key:" + key + ", value:" + value);
                    PreferenceUtils.putString(getContext(), key, value);
                }

                @Override
                public String getString(String key, String defValue) throws RemoteException {
                    return PreferenceUtils.getString(getContext(), key, defValue);
                }

                @Override
                public int getInt(String key, int defValue) throws RemoteException {
                    return PreferenceUtils.getInt(getContext(), key, defValue);
                }

                @Override
                public void onConnectionChanged(boolean status) throws RemoteException {
                    // Connection changes and errors from the service go to the hub, whose
                    // listeners include socketCallback.
                    getCallbackHub().dispatchConnectionChanged(status);
                }

                @Override
                public void onConnectionError(int errorCode, String errorMsg) throws RemoteException {
                    getCallbackHub().notifyNetworkError(errorCode, errorMsg);
                }

                @Override
                public void putLong(String key, long value) throws RemoteException {
                    LogUtils.debug("IM_CHAT", "update SharePreference, key:" + key + ", value:" + value);
                    PreferenceUtils.putLong(getContext(), key, value);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // auto listen im status
        getCallbackHub().addNetworkListener(socketCallback);

    }

    /**
     * ****************************** utils ************************************************
     */
    private void post(Runnable run) {
        // All private tasks share the work handler, so they run one after another in posting
        // order.
        getWorkHandler().post(run);
    }

    private boolean isServiceReady() {
        // All three conditions must hold. serviceHandler alone is not enough because it is not
        // cleared on disconnect. Every false result logs an error, so frequent calls while
        // disconnected fill the log.
        if (!sdkInitialized || serviceHandler == null || !serviceBound) {
            LogUtils.error("IM_CHAT", "SDK hasn't initialized or mServiceHandler is null(ImChatService is break). mIsSdkInitialized:" + sdkInitialized + " , bind service status, mIsBindService:" + serviceBound);
            return false;
        }
        return true;
    }


    /**********************************inner task ****************************************************/


    class LoadConversationTask implements Runnable {

        /**
         * May be null; each delivery path checks it before calling.
         */
        private ConversationCallback listener;

        public LoadConversationTask(ConversationCallback listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // When the service isn't ready, the listener never hears back.
            if (isServiceReady()) {
                try {
                    serviceHandler.loadConversations(new ILoadConversationCallback.Stub() {

                        @Override
                        public void onSuccess(List<com.calravo.imlib.core.db.autogen.Conversation> conversations) throws RemoteException {
                            // Conversion runs on the thread that delivers the service callback,
                            // before the result moves to the main thread.
                            final List<Conversation> list = getConversationConverter().toConversations(conversations, serviceHandler);
                            getMainHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    if (null != listener) {
                                        listener.onSuccess(list);
                                    }
                                }

                            });

                        }

                        @Override
                        public void onError(final int errorCode, final String errorMsg) throws RemoteException {
                            LogUtils.debug("IM_CHAT", "load conversation. errorCode:" + errorCode + ", reason:" + errorMsg);
                            getMainHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    if (null != listener) {
                                        listener.onError(errorCode, errorMsg);
                                    }
                                }

                            });

                        }
                    });
                } catch (final RemoteException e) {
                    LogUtils.debug("IM_CHAT", "load conversation exception:" + e.getMessage());
                    getMainHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            if (null != listener) {
                                // A RemoteException is reported to the listener as 8016, on the
                                // main thread.
                                listener.onError(8016,
                                        "load conversation exception:" + e.getMessage());
                            }
                        }

                    });
                }
            }

        }

    }

    /**
     * Type 1 is the only value run handles; any other type makes run do nothing.
     */
    class LoadHistoryTask implements Runnable {
        private int type;
        private String sessionId;
        private long startIndex;
        private int count;
        private HistoryCallback callback;
        private boolean refresh;

        LoadHistoryTask(int type, String sessionId, long startIndex, int count, boolean refresh,
                        HistoryCallback callback) {
            this.type = type;
            this.sessionId = sessionId;
            this.startIndex = startIndex;
            this.count = count;
            this.callback = callback;
            this.refresh = refresh;
        }

        @Override
        public void run() {
            switch (type) {
                case 1:
                    loadHistory(sessionId, startIndex, refresh, callback);
                    break;
            }
        }

        /**
         * The count comes from the field, not from a parameter. Service errors go to the callback
         * with the service's code, and a RemoteException is reported as 8015.
         */
        private void loadHistory(String sessionId, long startIndex, boolean refresh, final HistoryCallback callback) {
            if (isServiceReady()) {
                try {
                    serviceHandler.loadHistoryMessages(sessionId, startIndex, count, refresh,
                            new ILoadHistoryMessageCallback.Stub() {

                                @Override
                                public void onMessagesLoaded(List<Message> messages) throws RemoteException {
                                    // Converts on the callback thread, then posts the list to the
                                    // main thread.
                                    final List<MessageContent> list = getContentConverter().toMessageContents(messages, serviceHandler);
                                    getMainHandler().post(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                callback.onSuccess(list);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onMessagesError(final int errorCode, final String errorMsg) throws RemoteException {
                                    getMainHandler().post(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                callback.onError(errorCode, errorMsg);
                                            }
                                        }
                                    });
                                }

                            });
                } catch (final RemoteException e) {
                    LogUtils.error("IM_CHAT", "load history message exception:" + e.getMessage());
                    getMainHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(8015,
                                        "load history message exception:" + e.getMessage());
                            }
                        }

                    });
                }
            }

        }
    }

    /**
     * Type 1 fetches, 2 deletes and 3 saves; an unknown type does nothing. remark is used only by
     * save, and callback only by fetch.
     */
    class DraftTask implements Runnable {
        private int type;
        private String sessionId;
        private String remark;
        private DraftCallback<Draft> callback;

        DraftTask(int type, String sessionId, String remark, DraftCallback<Draft> draftCallback) {
            this.type = type;
            this.sessionId = sessionId;
            this.remark = remark;
            this.callback = draftCallback;
        }

        @Override
        public void run() {

            switch (type) {
                case 1:
                    fetchDraft(sessionId, callback);
                    break;
                case 3:
                    saveDraft(sessionId, remark);
                    break;
                case 2:
                    deleteDraft(sessionId);
                    break;
            }
        }

        private void saveDraft(String sessionId, String remark) {
            // Runs on the work thread; failures are only logged.
            if (isServiceReady()) {
                try {
                    serviceHandler.updateRemark(sessionId, remark);
                } catch (RemoteException e) {
                    LogUtils.error("IM_CHAT", "save draft exception:" + e.getMessage());
                }
            }
        }

        private void deleteDraft(String sessionId) {
            // Runs on the work thread; failures are only logged.
            if (isServiceReady()) {
                try {
                    serviceHandler.deleteConversation(sessionId);
                } catch (RemoteException e) {
                    LogUtils.error("IM_CHAT", "delete draft exception:" + e.getMessage());
                }
            }
        }

        /**
         * Readiness is checked on the work thread, but the service call is made inside the
         * runnable posted to the main handler, so both the call and the callback run on the main
         * thread. A RemoteException is reported as 8014.
         */
        private void fetchDraft(final String sessionId, final DraftCallback<Draft> callback) {
            if (isServiceReady()) {
                getMainHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Draft draft = serviceHandler.getDraft(sessionId);
                            callback.onSuccess(draft);
                        } catch (RemoteException e) {
                            LogUtils.error("IM_CHAT", "get draft exception:" + e.getMessage());
                            callback.onError(8014, "get draft exception:" + e.getMessage());
                        }
                    }
                });
            }

        }
    }

    /**
     * Checks only message and serviceHandler for null, not isServiceReady. A null message or
     * handler ends the task without calling back.
     */
    public class SendMessageTask implements Runnable {

        private MessageContent content;
        private Message message;
        private MessageCallback callback;

        public SendMessageTask(MessageContent content, Message message, MessageCallback callback) {
            this.content = content;
            this.message = message;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                if (message != null) {
                    if (serviceHandler != null) {
                        serviceHandler.sendMessage(message, new IOperationCallback.Stub() {

                            @Override
                            public void onUpdate(int type, long sendMessageId, boolean isNeedUpgrade, float progress,
                                                 double ex, String str) throws RemoteException {
                                // Type 1 carries the image URI in str for ImageMessage content,
                                // type 0 the message id the service assigned, and type 2 a
                                // timestamp passed in the sendMessageId argument; other types are
                                // ignored. These updates change content in place and do not reach
                                // the callback.
                                if (null != content) {
                                    switch (type) {
                                        case 1:
                                            if (content instanceof ImageMessage) {
                                                ((ImageMessage) content).setImageUri(UriUtils.toUri(str));
                                            }
                                            break;
                                        case 0:
                                            // The id set here is the key that onSuccess,
                                            // onProgress and onError later use in the content
                                            // cache; those lookups use whatever id content holds
                                            // at that moment.
                                            content.setMessageId(sendMessageId);
                                            break;
                                        case 2:
                                            content.setTimestamp(sendMessageId);
                                            break;
                                    }
                                }
                            }

                            @Override
                            public void onSuccess() throws RemoteException {
                                if (null != content) {
                                    content.setSendStatus(Status.SUCCESS);
                                }
                                // The cached copy is marked and removed on success and on error,
                                // but kept on progress, so later updates can still find it.
                                MessageContent c = getContentConverter().getContentCache().get(content.getMessageId());
                                if (null != c) {
                                    c.setSendStatus(Status.SUCCESS);
                                    getContentConverter().getContentCache().remove(content.getMessageId());
                                }
                                getMainHandler().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (null != callback) {
                                            callback.onSuccess(content);
                                        }
                                        // triggerReset runs on the main thread after the sender's
                                        // callback.
                                        getCallbackHub().triggerReset();
                                    }
                                });
                            }

                            @Override
                            public void onProgress(final int status) throws RemoteException {
                                if (null != content) {
                                    content.setSendStatus(Status.INPROGRESS);
                                }
                                MessageContent c = getContentConverter().getContentCache().get(content.getMessageId());
                                if (null != c) {
                                    c.setSendStatus(Status.INPROGRESS);
                                }
                                getMainHandler().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (null != callback) {
                                            callback.onProgress(status);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(final int errorCode, final String reason) throws RemoteException {
                                if (null != content) {
                                    content.setSendStatus(Status.FAIL);
                                }
                                MessageContent c = getContentConverter().getContentCache().get(content.getMessageId());
                                if (null != c) {
                                    c.setSendStatus(Status.FAIL);
                                    getContentConverter().getContentCache().remove(content.getMessageId());
                                }
                                getMainHandler().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (null != callback) {
                                            callback.onError(errorCode, reason);
                                        }
                                        getCallbackHub().triggerReset();
                                    }

                                });

                            }
                        });
                    } else {
                        LogUtils.debug("IM_CHAT", "mServiceHandler is null..");
                    }
                }
            } catch (RemoteException e) {
                // Unlike service results, this error reaches the callback right away on the work
                // thread, with 8011.
                LogUtils.log(e.getMessage());
                if (null != callback) {
                    callback.onError(8011, "rpc error:" + e.getMessage());
                }
            }
        }

    }

    /**
     * Does nothing if the service isn't ready. It does not change loggedIn; that changes only when
     * the service reports a login-status change.
     */
    public class LogoutTask implements Runnable {
        private boolean clearCache;

        public LogoutTask(boolean clearCache) {
            this.clearCache = clearCache;
        }

        @Override
        public void run() {
            try {
                LogUtils.debug("IM_CHAT", "IM logout...");
                if (isServiceReady()) {
                    serviceHandler.setNotifyEnabled(clearCache);
                }
            } catch (RemoteException e) {
                LogUtils.debug("IM_CHAT", "logout exception:" + e.getMessage());
            }
        }

    }

    /**
     * Registers an operation callback through which the service reports the login result to hub
     * session listeners; onUpdate and onProgress are ignored. Session notifications are not
     * reposted to the main handler, so listeners run on whatever thread the service calls the stub
     * on.
     */
    private class LoginTask implements Runnable {

        @Override
        public void run() {
            try {
                LogUtils.debug("IM_CHAT", "IM登录...");
                if (isServiceReady()) {
                    serviceHandler.setOperationCallback(new IOperationCallback.Stub() {

                        @Override
                        public void onUpdate(int type, long sendMessageId, boolean isNeedUpgrade, float progress,
                                             double ex, String str) throws RemoteException {

                        }

                        @Override
                        public void onSuccess() {
                            getCallbackHub().notifySessionSuccess();
                        }

                        @Override
                        public void onProgress(int status) throws RemoteException {
                        }

                        @Override
                        public void onError(int errorCode, String reason) {
                            getCallbackHub().notifySessionError(errorCode, reason);
                        }
                    });
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }





    /**
     * add mark user status server
     */
    public void markCustomer(String sessionId, int score, final CustomerCallback callback) {
        // As in sendMessage, a service not connected (yet, or any more) is told at once with 8011.
        if (!isServiceReady()) {
            if (callback != null) {
                callback.onError(8011, "sdk 内部错误.");
            }
            return;
        }
        // The service call is made on the caller's thread. Success and service errors are posted
        // to the main thread, while a RemoteException is reported right away on the caller's
        // thread with 8011. A null callback is allowed on every path.
        try {
            serviceHandler.queryUserStatus(sessionId, score, new IOperationCallback.Stub() {

                @Override
                public void onUpdate(int type, long messageId, boolean isNeedUpgrade, float progress, double ex, String str)
                        throws RemoteException {
                }

                @Override
                public void onSuccess() throws RemoteException {
                    if (callback != null) {
                        getMainHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                callback.onSuccess();
                            }

                        });
                    }
                }

                @Override
                public void onProgress(int status) throws RemoteException {
                }

                @Override
                public void onError(final int errorCode, final String msg) throws RemoteException {
                    if (callback != null) {
                        getMainHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                callback.onError(errorCode, msg);
                            }

                        });
                    }
                }
            });
        } catch (RemoteException e) {
            LogUtils.error("IM_CHAT", "mark customer failed. exception:" + e.getMessage());
            if (callback != null) {
                callback.onError(8011, "rpc error:" + e.getMessage());
            }
        }
    }

    //getter and setter
    public com.calravo.imlib.core.convert.MessageDbConverter getMessageHelper() {
        // The three getters create their converter on first use and return the same instance
        // afterward, so state such as the callback stored by sendMessage or the content cache
        // stays shared.
        if (null == messageHelper) {
            messageHelper = new com.calravo.imlib.core.convert.MessageDbConverter();
        }
        return messageHelper;
    }

    public com.calravo.imlib.core.convert.MessageContentConverter getContentConverter() {
        if (null == contentConverter) {
            contentConverter = new com.calravo.imlib.core.convert.MessageContentConverter();
        }
        return contentConverter;
    }

    public com.calravo.imlib.core.convert.ConversationConverter getConversationConverter() {
        if (null == conversationConverter) {
            conversationConverter = new com.calravo.imlib.core.convert.ConversationConverter();
        }
        return conversationConverter;
    }

}
