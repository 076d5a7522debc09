package com.priletor.helpdesk.account.model;

import com.priletor.helpdesk.base.data.BasePagedView;
import com.priletor.helpdesk.module.SimpleResponse;

/**
 * Callbacks the login screen gets from LoginModel, on top of the paged-view contract.
 */
public interface LoginView extends BasePagedView<LoginResponse> {

    void onPushTokenUpdated();

    void onSuccess(LoginResponse response);

    void onPushTokenFailed(SimpleResponse response);

    void onLoginFailed(LoginResponse response);
}
