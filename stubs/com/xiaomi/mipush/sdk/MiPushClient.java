/*
 * Stand-in for the Xiaomi MiPush SDK (not served by a public registry). registerPush makes a
 * registration id on this device (kept across starts) and hands it to the app's own push receiver
 * as a "register" command result. No push service is contacted and nothing is pushed from outside.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    private static final String PREFS = "mipush_stand_in";

    public static void registerPush(Context context, String appId, String appKey) {
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(appContext.getPackageName());
        MiPushCommandMessage result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            result = new MiPushCommandMessage(COMMAND_REGISTER, Collections.<String>emptyList(), 1, "no app id or key");
        } else {
            result = new MiPushCommandMessage(COMMAND_REGISTER,
                    Collections.singletonList(registrationId(appContext, appId)), 0, null);
        }
        Logger.log("registerPush: " + result);
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND_MESSAGE, result);
        appContext.sendBroadcast(intent);
    }

    private static String registrationId(Context context, String appId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "reg_id_" + appId;
        String regId = prefs.getString(key, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, regId).apply();
        }
        return regId;
    }
}
