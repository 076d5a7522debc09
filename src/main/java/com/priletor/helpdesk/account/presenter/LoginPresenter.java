/*
 * Runs the login flow for an AccountView. It validates the entered credentials and sends the
 * account name and hashed password through LoginModel. On success it stores the session, sends the
 * push token, logs into the IM service and opens MainActivity. Any failure callback re-enables the
 * login button and shows a toast. The validator is created in reload, so doLogin depends on reload
 * having run first.
 */
package com.priletor.helpdesk.account.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.priletor.helpdesk.AppPreferences;
import com.priletor.helpdesk.HelpDeskApplication;
import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.account.AccountView;
import com.priletor.helpdesk.account.model.LoginModel;
import com.priletor.helpdesk.account.model.LoginResponse;
import com.priletor.helpdesk.account.model.LoginValidator;
import com.priletor.helpdesk.account.model.LoginView;
import com.priletor.helpdesk.base.data.MvpPresenter;
import com.priletor.helpdesk.base.presenter.ActivityPresenter;
import com.priletor.helpdesk.module.SimpleResponse;
import com.priletor.helpdesk.ui.main.activity.MainActivity;
import com.calravo.core.utils.navigation.ActivityNavigator;
import com.calravo.core.utils.encrypt.HashUtils;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.callback.SessionListener;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.adapter.rxjava.HttpException;

/**
 * 登录P层
 */
public class LoginPresenter extends ActivityPresenter<AccountView, MvpPresenter, LoginResponse> implements LoginView {

    private LoginValidator validator;
    /**
     * Mode 1 selects plain phone and password validation, and any other value uses the captcha
     * validation; nothing shown changes it from 1.
     */
    private int loginMode = 1;

    /**
     * Log->   IM_CHAT
     */
    private SessionListener imCallback = new SessionListener() {
        @Override
        public void onSuccess() {
            // After the IM login succeeds, the IM library's total unread count is stored under a
            // preference key.
            long count = ImChatManager.getInstance().getTotalUnreadCount();
            PreferenceUtils.put(HelpDeskApplication.getAppContext(), "im_spkeys_unread_message_count", count);
            LogUtils.debug("IM_CHAT", "HelpDesk登录后, 登录IM成功.");
        }

        @Override
        public void onError(int errorCode, String reason) {
            LogUtils.debug("IM_CHAT", "HelpDesk登录后, 登录IM失败. errorCode:" + errorCode + ", reason:" + reason);
        }
    };

    public LoginPresenter(boolean lazyLoad) {
        // lazyLoad is passed straight to ActivityPresenter.
        super(lazyLoad);
    }

    @Override
    protected MvpPresenter createDataProvider() {
        return createLoginModel();
    }

    protected LoginModel createLoginModel() {
        return new LoginModel();
    }

    @Override
    public Map<String, String> getParams() {
        // The base class receives no request parameters; doLogin builds its own map.
        return null;
    }

    @Override
    public void reload() {
        // Only creates a fresh LoginValidator and loads no data.
        validator = new LoginValidator();
    }

    public void doLogin() {
        String hintMsg = (loginMode == 1 ? validator.validateLogin(getView().getPhone(), getView().getPassword()) :
                validator.validateLoginWithCaptcha(getView().getPhone(), getView().getPassword(), getView().isImageVerifyRequired() ? getView().getImageVerifyCode() : null));

        // showHint returns false when the hint is null or empty, and that is the only path that
        // sends a request. The button stays disabled until a result callback re-enables it.
        if (!showHint(hintMsg)) {
            getView().setLoginEnabled(false);
            showLoading();
            String account = "";
            // The login name depends on the app's package: one package sends the bare phone, the
            // other prefixes "cct_", and any other package sends an empty name.
            if (HelpDeskApplication.getAppContext().getPackageName().equals("com.priletor.helpdesk"))
                account = getView().getPhone();
            else if (HelpDeskApplication.getAppContext().getPackageName().equals("com.priletor.ccthelpdesk"))
                account = "cct_" + getView().getPhone();
            Map<String, String> param = new HashMap<>();
            param.put("loginName", account);
            // The password is hashed with HashUtils before it goes into the request, so the
            // entered text itself is not sent.
            param.put("password", HashUtils.hash(getView().getPassword()));
            ((LoginModel) getDataProvider()).login(param);
        }
    }

    private void sendPushInfo() {
        // Sends the stored user id and push token with the fixed platform value "2"; the results
        // arrive at onPushTokenUpdated and onPushTokenFailed, which do nothing.
        Map<String, String> param = new HashMap<>();
        param.put("waiterId", AccountPrefs.getWaiterId());
        param.put("pushToken", AppPreferences.getInstance().getPushToken(HelpDeskApplication.getAppContext()));
        param.put("platform", "2");
        ((LoginModel) getDataProvider()).updatePushToken(param);
    }

    public void refreshVerifyImage() {
    }

    protected boolean showHint(String hint) {
        // Returns true only when a non-empty hint was actually shown. An exception from the view
        // is logged and counts as no hint, which lets doLogin go on to send the request.
        boolean hasHint = false;
        if (!TextUtils.isEmpty(hint)) {
            try {
                getView().showHint(hint);
                hasHint = true;
            } catch (Exception e) {
                LogUtils.error("showHintMsgIfNeeded", e.getMessage());
            }
        }
        return hasHint;
    }

    @Override
    public void onSuccess(LoginResponse loginResponse) {
        // sendPushInfo and connectIm read the user id and auth token, so they run after
        // validator.saveLoginInfo. The history is saved through the view before the activity
        // finishes.
        getView().setLoginEnabled(true);
        hideLoading();

        validator.saveLoginInfo(getActivity(), loginResponse);
        AccountPrefs.setSavedPhone(getActivity(), getView().getPhone());
        AccountPrefs.setSavedPassword(getActivity(), getView().getPassword());//为了自动登录时将password存储在本地，下次登录时可直接通过该密码直接登录。
        ToastUtils.show(getActivity(), "登录成功");
        //接口登录成功后，发送本地推送token到服务器
        sendPushInfo();
        connectIm();
        getView().saveAccountHistory();
        startHostActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
        ActivityNavigator.overrideTransition(getActivity(), false);
    }

    @Override
    public void showRequestError(Throwable exception, boolean isHostCallError) {
        // Connection, timeout and unknown-host errors show a network message, and JSON, EOF,
        // no-route and HTTP errors show a login-failed message. Any other exception only
        // re-enables the button, with no toast.
        getView().setLoginEnabled(true);
        hideLoading();
        if (exception instanceof ConnectException ||
                exception instanceof SocketTimeoutException ||
                exception instanceof UnknownHostException) {
            ToastUtils.show(getActivity(), "网络异常，请稍后重试");
        } else if (exception instanceof JSONException ||
                exception instanceof EOFException ||
                exception instanceof NoRouteToHostException ||
                exception instanceof HttpException) {
            ToastUtils.show(getActivity(), "登录失败，请稍后重试");
        }
    }

    @Override
    public void onLoginFailed(LoginResponse loginResponse) {
        getView().setLoginEnabled(true);
        hideLoading();
        // A null response falls back to the generic failure text; otherwise the response's info
        // text is shown.
        ToastUtils.show(getActivity(), loginResponse == null ? "登录失败，请稍后重试" : loginResponse.getInfo());
    }

    @Override
    public void onPushTokenUpdated() {
    }

    @Override
    public void onPushTokenFailed(SimpleResponse response) {
    }

    private void connectIm() {
        // The IM login starts only when a non-empty auth token is stored, so a response that
        // stored no token skips it.
        if (!TextUtils.isEmpty(AccountPrefs.getAuthToken(getActivity()))) {
            ImChatManager.getInstance().loginWithCallback(imCallback);
        }
    }
}
