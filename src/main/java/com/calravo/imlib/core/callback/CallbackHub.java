/*
 * Collects listeners for incoming messages, connection events, presence, typing, system commands,
 * sessions and reset, and fans each event out to them. Most dispatch methods post the callback
 * through ImChatManager.getInstance().getMainHandler(), so listeners run later on that handler
 * rather than on the caller's thread; triggerReset calls its listener directly instead. Typing and
 * reset each hold one replaceable handler, while the others are lists that reject duplicates.
 * Message, network, connection-change, network-error and presence dispatch post one Runnable per
 * listener, while system-command and session dispatch post a single Runnable that loops over the
 * list when it runs.
 */
package com.calravo.imlib.core.callback;

import com.calravo.core.utils.log.LogUtils;
import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.PresenceStatus;
import com.calravo.imlib.core.message.SysCommandMessage;
import com.calravo.imlib.core.message.TypingStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件处理管理类
 */
public class CallbackHub {
    /** 消息接收监听*/
    private List<MessageListener> messageListeners;
    /** 网络状态监听*/
    private List<ConnectionListener> networkListeners;
    /** 状态监听*/
    private List<PresenceListener> presenceListeners;
    /** 命令消息监听*/
    private List<SysCommandListener> sysCommandListeners;
    /** 输入状态监听*/
    private TypingHandler typingHandler;
    /** 重置监听*/
    private ResetListener resetListener;

    /** 会话跟踪监听*/
    private List<SessionListener> sessionListeners;


    /**
     * All lists start empty, so dispatching before any listener is added posts nothing. Each
     * dispatch walks a snapshot, so a listener may be added or removed (itself too) meanwhile.
     */
    public CallbackHub() {
        messageListeners = new CopyOnWriteArrayList<MessageListener>();
        networkListeners = new CopyOnWriteArrayList<ConnectionListener>();
        presenceListeners = new CopyOnWriteArrayList<PresenceListener>();
        sysCommandListeners = new CopyOnWriteArrayList<SysCommandListener>();
        sessionListeners = new CopyOnWriteArrayList<>();
    }


    /**
    * 分发消息
    */
    public void dispatchMessage(final MessageContent message) {
        // A null message is dropped before any listener is touched, so onMessage never receives
        // null from here.
        if(message == null)
            return;

        // The list is walked now and each listener is captured into its own posted Runnable, so a
        // listener removed after this call still receives this message.
        for(MessageListener msgListener : messageListeners) {
            final MessageListener listener = msgListener;
            if(listener != null) {
                ImChatManager.getInstance().getMainHandler().post(new Runnable() {
                    public void run() {
                        listener.onMessage(message);
                    }
                });
            }
        }
    }

    /**
     * 消息监听
     * @param listener
     */
    public void addMessageListener(MessageListener listener) {
        // contains compares with equals, so registering an equal listener twice keeps one entry
        // and it is called once per message.
        if(listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }


    public void dispatchNetworkStatus(final NetworkStatus status) {
        // A null status is ignored and nothing is posted.
        if(status == null)
            return;

        for(ConnectionListener cl : networkListeners) {
            final ConnectionListener listener = cl;
            if(listener != null) {
                ImChatManager.getInstance().getMainHandler().post(new Runnable() {
                    public void run() {
                        listener.onNetworkStatus(status);
                    }
                });
            }
        }
    }

    /**
     * There is no argument to check, so each registered ConnectionListener gets
     * onConnectionChanged with the same flag.
     */
    public void dispatchConnectionChanged(final boolean connected) {
        for (ConnectionListener cl: networkListeners) {
            final ConnectionListener listener = cl;
            if(null != listener) {
                ImChatManager.getInstance().getMainHandler().post(new Runnable() {
                    public void run() {
                        listener.onConnectionChanged(connected);
                    }
                });
            }
        }
    }

    /**
     * Uses the same per-listener posting as the other connection events; code and msg are handed
     * on exactly as given.
     */
    public void notifyNetworkError(final int code, final String msg) {
        for (ConnectionListener cl: networkListeners) {
            final ConnectionListener listener = cl;
            if(null != listener) {
                ImChatManager.getInstance().getMainHandler().post(new Runnable() {
                    public void run() {
                        listener.onNetworkError(code, msg);
                    }
                });
            }
        }
    }

    /**
     * 注册网络监听器
     * @param listener
     */
    public void addNetworkListener(ConnectionListener listener) {
        if(listener != null && !networkListeners.contains(listener)) {
            networkListeners.add(listener);
        }
    }

    /**
     * 删除网络监听器
     * @param listener
     */
    public void removeNetworkListener(ConnectionListener listener) {
        if(listener != null) {
            networkListeners.remove(listener);
        }
    }


    /**
     * Unlike message and network dispatch, status is passed on even when it is null.
     */
    public void dispatchPresence(final PresenceStatus status) {

        for(PresenceListener pl : presenceListeners) {
            if(pl != null) {
                final  PresenceListener listener = pl;
                ImChatManager.getInstance().getMainHandler().post(new Runnable() {
                    public void run() {
                        listener.onPresence(status);
                    }
                });
            }
        }
    }

    public void dispatchTyping(final TypingStatus status) {
        // With no handler set, or with a null status, nothing is posted.
        if(typingHandler == null || status == null)
            return;

        ImChatManager.getInstance().getMainHandler().post(new Runnable() {
            public void run() {
                // typingHandler is read again when the Runnable runs, so a handler replaced or
                // cleared after posting decides who gets the event; any Exception thrown there,
                // including a NullPointerException after clearTypingHandler, is caught and logged
                // with its message.
                try {
                    typingHandler.onTyping(status);
                } catch (Exception e) {
                    LogUtils.error("IM_CHAT", "获取当前输入typingStatus失败:" + e.getMessage());
                }
            }
        });
    }

    /**
     * Replaces any earlier handler, because only one typing handler is kept.
     */
    public void setTypingHandler(TypingHandler typingHandler) {
        this.typingHandler = typingHandler;
    }

    public void clearTypingHandler() {
        typingHandler = null;
    }

    public void dispatchSysCommand(final SysCommandMessage message) {
    	// A null message is dropped; otherwise exactly one Runnable is posted for all listeners.
    	if(message != null)
    		ImChatManager.getInstance().getMainHandler().post(new Runnable() {
                public void run() {
                    // The list is read when the Runnable runs, so listeners added or removed
                    // between dispatch and execution are included or left out accordingly.
                    for(SysCommandListener listener : sysCommandListeners) {
                    	listener.onSysCommand(message);
                    }
                }
            });
    }

    /**
     * 注册系统消息监听
     * @param listener
     */
    public void addSysCommandListener(SysCommandListener listener) {
        // Only duplicates, compared by equals, are rejected here.
        if(!sysCommandListeners.contains(listener)) {
        	sysCommandListeners.add(listener);
        }
    }

    /**
     * 删除系统消息监听
     * @param listener
     */
    public void removeSysCommandListener(SysCommandListener listener) {
        if(listener != null) {
        	sysCommandListeners.remove(listener);
        }
    }

    public void setResetListener(ResetListener resetListener) {
        this.resetListener = resetListener;
    }

    public void clearResetListener() {
        this.resetListener = null;
    }

    /**
     * 重置
     */
    public void triggerReset() {
        // Runs synchronously on the calling thread, not through the handler, and does nothing when
        // no reset listener is set.
        if(resetListener != null) {
            resetListener.onReset();
        }
    }

    /**
     * 业务跟踪监听器
     * @param listener
     */
    public void addSessionListener(SessionListener listener) {
        if(listener != null && !sessionListeners.contains(listener)) {
            sessionListeners.add(listener);
        }
    }


    public void notifySessionSuccess() {
        // One Runnable walks sessionListeners when it runs, so the listeners called are those
        // registered when the handler executes it, not when this method is called.
        ImChatManager.getInstance().getMainHandler().post(new Runnable() {
            public void run() {
                for(SessionListener sessionListener : sessionListeners) {
                    if(null != sessionListener) {
                        sessionListener.onSuccess();;
                    }
                }
            }
        });
    }

    public void notifySessionError(final int code, final String msg) {
        // Uses the same deferred loop as notifySessionSuccess and passes code and msg to each
        // onError.
        ImChatManager.getInstance().getMainHandler().post(new Runnable() {
            public void run() {
                for(SessionListener sessionListener : sessionListeners) {
                    if(null != sessionListener) {
                        sessionListener.onError(code, msg);
                    }
                }
            }
        });
    }

    /**
     * 移除业务跟踪监听器
     * @param listener
     */
    public void removeSessionListener(SessionListener listener) {
        if(null != listener) {
            sessionListeners.remove(listener);
        }
    }
}
