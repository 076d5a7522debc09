/*
 * Lets the login presenter read the entered phone, password and captcha from the screen, and push
 * back hints, the button state and a request to save the account history.
 */
package com.priletor.helpdesk.account;

import com.priletor.helpdesk.base.view.PullRefreshMvpView;

/**
 * 用户账户相关view
 */
public interface AccountView extends PullRefreshMvpView {

    String getPhone();

    String getPassword();

    boolean isImageVerifyRequired();

    String getImageVerifyCode();

    void showHint(String hint);

    void setLoginEnabled(boolean isEnabled);

    void saveAccountHistory();
}
