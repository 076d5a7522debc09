package com.priletor.helpdesk.account;

import com.priletor.helpdesk.base.view.PullRefreshView2;

/**
 * 用户账户相关view
 */
public interface AccountView extends PullRefreshView2 {

    String getPhone();

    String getPassword();

    boolean isImageVerifyRequired();

    String getImageVerifyCode();

    void showHint(String hint);

    void setLoginEnabled(boolean isEnabled);

    void saveAccountHistory();
}
