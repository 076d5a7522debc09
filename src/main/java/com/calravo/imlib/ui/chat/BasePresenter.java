/*
 * Shared login and session-binding flow for chat presenters built on ActivityPresenter. onCreate
 * registers with EventBus and fills template and query from the arguments or the subclass
 * defaults, and onResume calls connect until a session has been bound. connect either warns that
 * no user is stored, binds at once when ImChatManager is already logged in, or logs in with
 * imListener. A successful login runs onLoggedIn and then bindSession, which clears firstConnect
 * and hands over to onSessionBound. Incoming MessageContent events go to onMessageReceived, and
 * onDestroy undoes the EventBus and login-callback registration.
 */
package com.calravo.imlib.ui.chat;

import android.os.Bundle;
import android.text.TextUtils;

import com.calravo.core.view.MvpView;
import com.calravo.core.presenter.ActivityPresenter;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.callback.SessionListener;
import com.calravo.imlib.core.db.autogen.User;
import com.calravo.imlib.core.message.MessageContent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基础连接绑定层
 */
public abstract class BasePresenter<U extends MvpView> extends ActivityPresenter<U> {

    protected String template;
    protected String query;
    /**
     * True until bindSession first runs; while true, each onResume calls connect again.
     */
    private boolean firstConnect = true;

    protected SessionListener imListener = new SessionListener() {

        @Override
        public void onSuccess() {
            // 登录成功，绑定Session
            LogUtils.debug("IM_CHAT", "IM登陆成功.");
            hideConnecting();
            onLoggedIn();
            // Here onLoggedIn runs before bindSession, the reverse of the order connect uses when
            // the user is already logged in.
            bindSession(getArguments().getString("sessionId"), getArguments().getString("shopId"));
        }

        @Override
        public void onError(int code, String message) {
            LogUtils.debug("IM_CHAT", "IM登陆失败. errorCode:" + code + ", reason:" + message);
            hideConnecting();
            // Error codes are handled by number: one shows a toast, one shows a session message
            // that closes the session, and all others go to onConnectFailed with the code and
            // reason.
            if (code == 2) {
                // 登录过期
                showToast("登陆过期，请重新登陆示例客服");
            } else if (code == 101) {
                showSessionMessage(message, true, false);
            } else {
                onConnectFailed("IM登陆失败. errorCode:" + code + ", reason:" + message);
            }
        }

    };

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);

        // The check keeps a second onCreate, as when a subclass handles a new intent, from
        // registering the same subscriber twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getActivity() != null && arguments != null) {
            template = arguments.getString("template");
            query = arguments.getString("query");
        }
        getTemplate();
        getQuery();

    }

    public String getTemplate() {
        if (TextUtils.isEmpty(template)) {
            template = defaultTemplate();
        }
        return template;
    }

    public String getQuery() {
        if (TextUtils.isEmpty(query)) {
            query = defaultQuery();
        }
        return query;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstConnect) {
            connect();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 接收消息事件
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageContent message) {
        LogUtils.debug("IM_CHAT", "******收到了eventbus 收消息事件*************id***" + message.getMessageId() + "*****toString*****" + message.toString());
        onMessageReceived(message);
    }

    /**
     * 是否登录了
     *
     * @return
     */
    protected boolean isUserLoggedIn() {
        // Logged in here means a user id is stored in preferences, which is separate from whether
        // ImChatManager holds a live login.
        return !TextUtils.isEmpty(getUserId());
    }

    protected String getUserId() {
        String userId = "";
        // Without a config or account info the preference key is unknown, so the id stays empty
        // and the user counts as not logged in.
        if (ImChatManager.getInstance().getConfig() != null && ImChatManager.getInstance().getAccountInfo() != null) {
            userId = PreferenceUtils.getString(getActivity(), ImChatManager.getInstance().getAccountInfo().getUserIdKey(), "");
        }
        return userId;
    }

    /**
     * 连接
     */
    public void connect() {
        // 未登录
        if (!isUserLoggedIn()) {
            showToast("亲,请先登录示例客服");
        } else if (ImChatManager.getInstance().isLoggedIn()) {
            // 已经登录
            bindSession(getArguments().getString("sessionId"), getArguments().getString("shopId"));
            onLoggedIn();
        } else {
            // 开始登录
            showConnecting();
            ImChatManager.getInstance().loginWithCallback(imListener);
        }
    }

    /**
     * 连接到某个session
     *
     * @param sessionId
     * @param shopId
     */
    public void bindSession(String sessionId, String shopId) {
        hideConnecting();
        if (firstConnect) {
            // Cleared even when no session id is available, so onResume will not call connect
            // again after the first bind attempt.
            firstConnect = false;
        }
        // A null session id from the subclass stops the bind before the session is updated, a user
        // inserted or onSessionBound run.
        if (getSessionId() == null) {
            return;
        }
        // sessionId不为空时，更新要使用的sessionId和shopId
        if (sessionId != null) {
            ImChatManager.getInstance().updateSessionIdAndShopId(sessionId, shopId);
        }
        // 如果有附带user参数插入一个user对象
        if (getArguments().getParcelable("user") != null) {
            ImChatManager.getInstance().insertUser((User) getArguments().getParcelable("user"));
        }
        // 会话绑定成功
        onSessionBound();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ImChatManager.getInstance().removeLoginCallback(imListener);
    }

    /**
     * Shown by connect before a login starts; hidden by both login callbacks and at the start of
     * bindSession.
     */
    public abstract void showConnecting();

    public abstract void hideConnecting();

    /**
     * 处理会话提示消息
     *
     * @param msg
     * @param isClose 是否关闭会话
     */
    public abstract void showSessionMessage(String msg, boolean isClose, boolean isTransfer);

    public abstract void showToast(String msg);

    /**
     * Consulted by getTemplate only when the template argument is missing or empty; defaultQuery
     * plays the same part for the query.
     */
    public abstract String defaultTemplate();

    public abstract String defaultQuery();

    /**
     * 登录失败
     *
     * @param msg
     */
    public abstract void onConnectFailed(String msg);

    /**
     * 收消息
     *
     * @param message
     */
    protected abstract void onMessageReceived(MessageContent message);

    /**
     * 登录成功后的处理
     */
    protected abstract void onLoggedIn();

    /**
     * 会话绑定成功
     */
    protected abstract void onSessionBound();

    /**
     * Hook for subclasses after a session is bound; empty here.
     */
    protected void onSessionBoundInternal() {
    }

    /**
     * 获取sessionId
     * @return
     */
    protected abstract String getSessionId();

}
