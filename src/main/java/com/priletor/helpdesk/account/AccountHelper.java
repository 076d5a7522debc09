/*
 * Checks a phone number for login and copies a successful login response into stored account
 * preferences and the app-wide user id. Validation returns an error message or null, and saving
 * writes each response field through AccountPrefs and PreferenceUtils.
 */
package com.priletor.helpdesk.account;

import android.app.Activity;
import android.text.TextUtils;

import com.priletor.helpdesk.account.model.LoginResponse;
import com.calravo.core.utils.common.PhoneUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.text.StringUtils;

public class AccountHelper {

    /**
     * Returns the same error text for an empty and a malformed number, and null when the number
     * passes, so callers treat null as valid.
     */
    public String validatePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "手机号输入错误";
        } else if (!PhoneUtils.isMobileNumber(phone)) {
            return "手机号输入错误";
        } else {
            return null;
        }
    }

    public boolean saveLoginInfo(Activity activity, LoginResponse loginResponse) {
        // The verify type is written before the null check, so it is recorded as phone even when
        // saving then returns false.
        AccountPrefs.setVerifyType(activity, "phone");
        if (loginResponse == null) {
            return false;
        }
        AccountPrefs.setAuthToken(activity, loginResponse.getData().getImToken());
        AccountPrefs.updateSession(loginResponse.getData().getUid());
        AccountPrefs.setNickName(activity, loginResponse.getData().getNickName());
        // A null avatar is stored as an empty string, matching the empty default that
        // getHeadImageUrl returns.
        AccountPrefs.setHeadImageUrl(activity, loginResponse.getData().getAvatar() == null ? "" : loginResponse.getData().getAvatar());
        AccountPrefs.setMaxReceiveNum(activity, loginResponse.getData().getMaxReceiveNum());
        AccountPrefs.setShopId(activity, StringUtils.valueOf(loginResponse.getData().getShopId()));
        PreferenceUtils.put(activity, "host", loginResponse.getData().getHost());
        // Host and port go to the keys host and prot outside AccountPrefs, so AccountPrefs.logout
        // does not remove them.
        PreferenceUtils.put(activity, "prot", loginResponse.getData().getPort());
        return true;
    }
}
