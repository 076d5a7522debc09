/*
 * Maps a package name to a MiPush app key, mirroring AppIdProvider. A null or empty name, or any
 * unknown name, returns the default key; the two known package names pick their own keys.
 */
package com.calravo.xiaomilib.appid;

import android.text.TextUtils;

public class AppKeyProvider {

    /**
     * 获取当前应用的AppKey
     *
     * @param packageName 用户包名
     * @return appKey
     */
    public static String getAppKey(String packageName) {
        String key = "<XIAOMI_APP_KEY_1>";

        if (TextUtils.isEmpty(packageName)) {
            return key;
        }

        switch (packageName) {
            case "com.priletor.helpdesk":
                key = "<XIAOMI_APP_KEY_1>";
                break;
            case "com.priletor.ccthelpdesk":
                key = "<XIAOMI_APP_KEY_2>";
                break;
        }

        return key;
    }
}
