/*
 * Stores the logged-in account's details as preference entries and reads them back, with getters
 * falling back to empty strings or fixed numbers. The auth token serves as the login flag:
 * isLoggedIn only checks that it is non-empty, and logout clears it together with most profile
 * keys. The user id is held on the AppManager singleton rather than in preferences. The saved
 * phone and password pass through CipherUtils on every write and read.
 */
package com.priletor.helpdesk.account;

import android.content.Context;
import android.text.TextUtils;

import com.priletor.helpdesk.base.AppManager;
import com.calravo.core.utils.encrypt.CipherUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.imlib.core.message.PresenceStatus;

/**
 * 用户登录后的授权信息
 */
public class AccountPrefs {


    /**
     * Defaults to 1 when no status has been stored.
     */
    public static int getPresenceStatus(Context context) {
        return PreferenceUtils.get(context, "presence_status", 1);
    }

    public static void setPresenceStatus(Context context, int status) {
        PreferenceUtils.put(context, "presence_status", status);
    }


    /**
     * True for any non-empty token; the token's validity is not checked here.
     */
    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(getAuthToken(context));
    }

    public static String getAuthToken(Context context) {
        return PreferenceUtils.get(context, "auth_token", "");
    }

    public static String getHeadImageUrl(Context context) {
        return PreferenceUtils.get(context, "head_image_url", "");
    }

    public static void setMaxReceiveNum(Context context, int maxReceiveNum) {
        PreferenceUtils.put(context, "max_receive_num", maxReceiveNum);
    }

    /**
     * Returns 0 until a value has been stored.
     */
    public static int getMaxReceiveNum(Context context) {
        return PreferenceUtils.get(context, "max_receive_num", 0);
    }

    public static void setAuthToken(Context context, String authToken) {
        PreferenceUtils.put(context, "auth_token", authToken);
    }

    /**
     * Keeps the user id in memory on AppManager instead of in preferences, so it is read back
     * through getWaiterId.
     */
    public static void updateSession(String waiterId) {
        AppManager.getInstance().getUserId();
        // Set new session
        AppManager.getInstance().setUserId(waiterId);
    }

    public static void setNickName(Context context, String nickName) {
        PreferenceUtils.put(context, "nick_name", nickName);
    }

    public static String getNickName(Context context) {
        return PreferenceUtils.get(context, "nick_name", "");
    }

    public static void setShopId(Context context, String shopId) {
        PreferenceUtils.put(context, "shopId", shopId);
    }

    public static String getShopId(Context context) {
        return PreferenceUtils.get(context, "shopId", "");
    }

    public static void setHeadImageUrl(Context context, String headImageUrl) {
        PreferenceUtils.put(context, "head_image_url", headImageUrl);
    }

    public static void setSavedPhone(Context context, String phone) {
        // Stored encrypted with CipherUtils, and getSavedPhone applies the matching decrypt on
        // read; the password methods below follow the same pattern.
        PreferenceUtils.put(context, "save_phone_num", CipherUtils.encrypt(phone));
    }

    public static String getSavedPhone(Context context) {
        return CipherUtils.decrypt(PreferenceUtils.get(context, "save_phone_num", ""));
    }

    public static void setSavedPassword(Context context, String password) {
        PreferenceUtils.put(context, "save_password", CipherUtils.encrypt(password));
    }

    public static String getSavedPassword(Context context) {
        return CipherUtils.decrypt(PreferenceUtils.get(context, "save_password", ""));
    }

    public static void setVerifyType(Context context, String verifyType) {
        PreferenceUtils.put(context, "verify_type", verifyType);
    }

    public static void clearAuthToken(Context context) {
        AccountPrefs.setAuthToken(context, null);
    }

    /**
     * Clears the token first, then resets the user id to "0" and removes the profile keys. shopId,
     * host, prot and the saved phone and password are left in place, which is why the login screen
     * can still prefill credentials after logout.
     */
    public static void logout(Context context) {
        AccountPrefs.clearAuthToken(context);
        AppManager.getInstance().setUserId("0");
        PreferenceUtils.remove(context, "auth_token");
        PreferenceUtils.remove(context, "max_receive_num");
        PreferenceUtils.remove(context, "head_image_url");
        PreferenceUtils.remove(context, "nick_name");
        PreferenceUtils.remove(context, "phone_number");
        PreferenceUtils.remove(context, "verify_type");
        // The presence status is reset to the online value rather than removed, so the next read
        // returns that value instead of the default.
        setPresenceStatus(context, PresenceStatus.ONLINE.getValue());
    }

    /**
     * Returns the in-memory user id last set by updateSession or logout.
     */
    public static String getWaiterId() {
        return AppManager.getInstance().getUserId();
    }
}
