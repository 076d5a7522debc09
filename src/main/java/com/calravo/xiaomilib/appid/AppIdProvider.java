/*
 * Maps a package name to a MiPush app id. A null or empty name returns the default id, two known
 * package names each pick their own id, and any other name keeps the default.
 */
package com.calravo.xiaomilib.appid;

import android.text.TextUtils;

public class AppIdProvider {

    /**
     * 获取当前应用的AppID
     *
     * @param packageName 用户包名
     * @return appId
     */
    public static String getAppId(String packageName) {
        String id = "<XIAOMI_APP_ID_1>";

        if (TextUtils.isEmpty(packageName)) {
            return id;
        }

        switch (packageName) {
            case "com.priletor.helpdesk":
                id = "<XIAOMI_APP_ID_1>";
                break;
            case "com.priletor.ccthelpdesk":
                id = "<XIAOMI_APP_ID_2>";
                break;
        }

        return id;
    }

}
