/*
 * Receives MiPush SDK callbacks and turns them into broadcasts delivered only inside this app's
 * package. Pass-through payloads go out on the message action carrying the raw content.
 * Notification clicks go out on the click action, with routing extras parsed from JSON content.
 * Command results update per-instance fields such as reg id, alias, account, topic and the
 * accept-time window. A successful register also stores the reg id in preferences. Arrival and
 * register-result callbacks call super and then only log.
 */
package com.calravo.xiaomilib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.text.StringUtils;
import com.calravo.xiaomilib.bean.PushContent;
import com.priletor.helpdesk.R;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XMMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "MiMessageReceiver";

    /**
     * 自定义消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // An empty but non-null content still passes this check and is broadcast as is.
        if (null == context || message == null || message.getContent() == null) {
            return;
        }
        Intent intent = new Intent("com.priletor.helpdesk.action.message");
        // setPackage limits delivery to this app's receivers. FLAG_INCLUDE_STOPPED_PACKAGES lets
        // the broadcast reach the app even in the stopped state, and FLAG_RECEIVER_FOREGROUND
        // gives it foreground priority.
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        // The content is forwarded unparsed under "message_content", so the consuming receiver
        // does its own decoding.
        intent.putExtra("message_content", message.getContent());
        context.sendBroadcast(intent);

        LogUtils.debug(TAG, message.getDescription());
        LogUtils.debug("lovezhangsan", message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);

        LogUtils.debug("MessageClicked", "Description:" + message
                .getDescription());
        LogUtils.debug("MessageClicked", "getContent:" + message
                .getContent());
        LogUtils.debug("MessageClicked", "getTitle:" + message
                .getTitle());
        // Without a context nothing is broadcast; the click is only logged.
        if (context != null) {
            Intent intent = new Intent("com.priletor.helpdesk.action.click");
            intent.setPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            Bundle camData = new Bundle();

            // Null or empty content still produces a click broadcast. It opens the default
            // "NATIVE_CONVERSATION" template with the push flag set and no query or
            // back-navigation extras.
            if (StringUtils.isEmpty(message.getContent())) {
                camData.putString("template", "NATIVE_CONVERSATION");
                camData.putBoolean("push", true);
                intent.putExtras(camData);
                context.sendBroadcast(intent);
                return;
            }

            // If parsing fails, pushContent is null and no broadcast is sent at all, unlike the
            // empty-content case above.
            PushContent pushContent = getPushContentFronContent(message.getContent());
            if (pushContent != null) {
                // Only the template has a fallback. For example, if getTemplate returns "", the
                // extra becomes "NATIVE_CONVERSATION". The query, push system and back fields are
                // copied as they are and may be null.
                camData.putString("template", TextUtils.isEmpty(pushContent.getTemplate()) ? "NATIVE_CONVERSATION" : pushContent.getTemplate());
                camData.putString("query", pushContent.getQuery());
                camData.putBoolean("push", true);
                camData.putString("push_info", pushContent.getPushSystem());
                camData.putString("back_template", pushContent.getBackTemplate());
                camData.putString("back_query", pushContent.getBackQuery());
                intent.putExtras(camData);
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Empty content short-circuits to null without calling the parser. The click handler has
     * already filtered empty content, so from there this always reaches json2Bean.
     */
    private PushContent getPushContentFronContent(String content) {
        return StringUtils.isEmpty(content) ? null : json2Bean(content, PushContent.class);
    }

    /**
     * Any exception from fastjson is logged and swallowed, so a malformed payload yields null
     * rather than an error. Callers must null-check the result.
     */
    public <T> T json2Bean(String response, Class<T> clazz) {
        T result = null;
        try {
            result = JSON.parseObject(response, clazz);
        } catch (Exception e) {
            LogUtils.error("json2Bean", "Exception-->" + e);
        }
        return result;
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Arrival triggers no broadcast; after the base handler runs, this only logs the message
        // fields.
        super.onNotificationMessageArrived(context, message);
        LogUtils.debug(TAG, "onNotificationMessageArrived");
        LogUtils.debug("MessageArrived", "Description:" + message
                .getDescription());
        LogUtils.debug("MessageArrived", "getContent:" + message
                .getContent());
        LogUtils.debug("MessageArrived", "getTitle:" + message
                .getTitle());

        LogUtils.debug("lovezhangsan", message.toString());
    }

    /**
     * These fields are written only by onCommandResult. Each holds the first (or, for the end
     * time, second) argument of the last successful command of its kind handled by this instance.
     */
    private String mRegId;
    private String mAlias;
    private String mAccount;
    private String mTopic;
    private String mStartTime;
    private String mEndTime;

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtils.debug(TAG, "onCommandResult");
        LogUtils.debug(TAG, "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing arguments become null instead of throwing. For example, arguments ["08:00"] give
        // cmdArg1 "08:00" and cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // In every branch, a result code of 0 means success. Only register keeps anything beyond
        // this object, by writing the reg id to preferences.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                String success = context.getString(R.string.register_success);
                LogUtils.debug(TAG, "Register push success,regId: " + mRegId);
                // The reg id is saved under "push_token", so other code can read it after this
                // receiver instance is gone.
                PreferenceUtils.putString(context, "push_token", mRegId);
            } else {
                String error = context.getString(R.string.register_fail);
                LogUtils.debug(TAG, "Register push fail");
            }
        } else if ("set-alias".equals(command)) {
            // Failure branches fetch the SDK's reason into a formatted string and leave the alias
            // field unchanged.
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                String success = context.getString(R.string.set_alias_success, mAlias);
            } else {
                String error = context.getString(R.string.set_alias_fail, message.getReason());
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
                String success = context.getString(R.string.unset_alias_success, mAlias);
            } else {
                String error = context.getString(R.string.unset_alias_fail, message.getReason());
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                String success = context.getString(R.string.set_account_success, mAccount);
            } else {
                String error = context.getString(R.string.set_account_fail, message.getReason());
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
                String success = context.getString(R.string.unset_account_success, mAccount);
            } else {
                String error = context.getString(R.string.unset_account_fail, message.getReason());
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                String success = context.getString(R.string.subscribe_topic_success, mTopic);
            } else {
                String error = context.getString(R.string.subscribe_topic_fail, message.getReason());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
                String success = context.getString(R.string.unsubscribe_topic_success, mTopic);
            } else {
                String error = context.getString(R.string.unsubscribe_topic_fail, message.getReason());
            }
        } else if ("accept-time".equals(command)) {
            // Accept-time is the only command that uses two arguments: the start and end of the
            // window.
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                String success = context.getString(R.string.set_accept_time_success, mStartTime, mEndTime);
            } else {
                String error = context.getString(R.string.set_accept_time_fail, message.getReason());
            }
        } else {
            // For unrecognised commands only the reason is read; no field changes.
            String reason = message.getReason();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Here the base handler runs and then the result is only logged. Storing the reg id
        // happens in the register branch of onCommandResult.
        super.onReceiveRegisterResult(context, message);
        LogUtils.debug(TAG, "onReceiveRegisterResult");
        LogUtils.debug("lovezhangsan", message.toString());
    }
}
