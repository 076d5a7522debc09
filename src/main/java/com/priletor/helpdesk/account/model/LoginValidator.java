/*
 * Checks login form input before a request is sent. It returns the first error message found or,
 * once every field is filled, whatever the inherited validatePhone returns for the username.
 */
package com.priletor.helpdesk.account.model;

import android.text.TextUtils;

import com.priletor.helpdesk.account.AccountHelper;

public class LoginValidator extends AccountHelper {

    public String validateLoginWithCaptcha(String username, String password, String captcha) {
        // A null captcha skips this check; only an empty non-null one fails, and it is tested
        // before the username.
        if (captcha != null && TextUtils.isEmpty(captcha)) {
            return "图形验证码输入错误";
        }

        if (TextUtils.isEmpty(username)) {
            return "手机号输入错误";
        }

        if (TextUtils.isEmpty(password)) {
            return "密码不能为空";
        }


        return validatePhone(username);
    }

    public String validateLogin(String username, String password) {

        // When both fields are empty, one combined message is returned rather than the username
        // one.
        if (TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) {
            return "请填写用户名和密码";
        }

        if (TextUtils.isEmpty(username)) {
            return "请填写用户名";
        }

        if (TextUtils.isEmpty(password)) {
            return "请填写密码";
        }

        return validatePhone(username);
    }
}
