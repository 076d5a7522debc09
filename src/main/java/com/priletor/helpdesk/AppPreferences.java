package com.priletor.helpdesk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calravo.core.utils.encrypt.CipherUtils;
import com.calravo.core.utils.preference.PreferenceUtils;

/**
 * App settings kept in the one preferences file of PreferenceUtils (MainActivity listens there).
 */
public class AppPreferences {

    private static final String KEY_PUSH_TOKEN = "push_token";
    private static final String KEY_UNREAD_COUNT = "im_spkeys_unread_message_count";
    private static final String KEY_SESSION_WAIT_COUNT = "im_spkeys_session_wait_count";
    private static final String KEY_DOWNLOAD_ID = "update_download_id";
    private static final String KEY_IGNORED_UPDATE = "update_ignored_md5";
    private static final String KEY_ENCRYPTED = "prefs_encrypted";

    /**
     * Keys whose values are stored encrypted (see AccountPrefs).
     */
    private static final String[] ENCRYPTED_KEYS = {"save_phone_num", "save_password"};

    private static final AppPreferences INSTANCE = new AppPreferences();

    private AppPreferences() {
    }

    public static AppPreferences getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return PreferenceUtils.getSharedPreferences(context);
    }

    /**
     * Encrypts, once, the values of ENCRYPTED_KEYS that an older version stored in plain text.
     */
    public void migrateToEncrypted(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getBoolean(KEY_ENCRYPTED, false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : ENCRYPTED_KEYS) {
            String plain = prefs.getString(key, "");
            if (!TextUtils.isEmpty(plain)) {
                editor.putString(key, CipherUtils.encrypt(plain));
            }
        }
        editor.putBoolean(KEY_ENCRYPTED, true).apply();
    }

    /**
     * The push registration id, written by the push receiver.
     */
    public String getPushToken(Context context) {
        return prefs(context).getString(KEY_PUSH_TOKEN, "");
    }

    public long getUnreadMessageCount(Context context) {
        return prefs(context).getLong(KEY_UNREAD_COUNT, 0);
    }

    public long getSessionWaitCount(Context context) {
        return prefs(context).getLong(KEY_SESSION_WAIT_COUNT, 0);
    }

    public void setSessionWaitCount(Context context, long count) {
        prefs(context).edit().putLong(KEY_SESSION_WAIT_COUNT, count).apply();
    }

    /**
     * @return the id of the update download, 0 when there is none
     */
    public long getDownloadId(Context context) {
        return prefs(context).getLong(KEY_DOWNLOAD_ID, 0);
    }

    public void setDownloadId(Context context, long downloadId) {
        prefs(context).edit().putLong(KEY_DOWNLOAD_ID, downloadId).apply();
    }

    /**
     * @return the MD5 of the update the user chose to ignore, "" when none
     */
    public String getIgnoredUpdate(Context context) {
        return prefs(context).getString(KEY_IGNORED_UPDATE, "");
    }

    public void setIgnoredUpdate(Context context, String md5) {
        prefs(context).edit().putString(KEY_IGNORED_UPDATE, md5).apply();
    }
}
