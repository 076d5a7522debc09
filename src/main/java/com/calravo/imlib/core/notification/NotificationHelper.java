/*
 * Shows a system notification for an incoming chat message while the app is in the background.
 * notifyMessage skips the foreground case, builds the notification from the message, the sender
 * and the ChatOption, and posts it under an id derived from the sender. It then wakes the screen.
 * Sound and vibration follow the current ChatOption, and tapping or dismissing the notification
 * fires pending intents built from the message. setContext must be called first; without a context
 * notifyMessage does nothing.
 */
package com.calravo.imlib.core.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSONObject;
import com.calravo.core.utils.app.AppStateUtils;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.number.NumberUtils;
import com.calravo.core.utils.screen.ScreenUtils;
import com.calravo.imlib.R;
import com.calravo.imlib.core.ChatManager;
import com.calravo.imlib.core.bean.ChatOption;
import com.calravo.imlib.core.db.autogen.Message;
import com.calravo.imlib.core.db.autogen.User;
import com.calravo.imlib.core.receiver.RemoveNotificationReceiver;
import com.calravo.imlib.core.util.MessageUtils;

public class NotificationHelper {

    private Context context;
    private NotificationManagerCompat notificationManager;
    private ChatOption chatOption;
    /**
     * Vibration timings in milliseconds, in the platform's alternating off/on order: no delay, 200
     * on, 100 off, 200 on.
     */
    private long[] vibratePattern = new long[]{0, 200, 100, 200};

    public void setContext(Context context) {
        this.context = context;
    }

    public void setChatOption(ChatOption chatOption) {
        this.chatOption = chatOption;
    }

    public void notifyMessage(Message message, User user) {
        if (message == null || context == null) {
            return;
        }

        // Messages are pushed only while the app is in the background; the foreground case returns
        // before anything is built.
        if (AppStateUtils.isAppForeground(context)) {
            return;
        }

        LogUtils.logMessage("IM_CHAT","消息推送...");
        Notification n = buildNotification(message, user);
        if (n != null) {
            // The manager is created once, at the first posting, and then reused.
            if (notificationManager == null) {
                notificationManager = NotificationManagerCompat.from(context);
            }
            if (notificationManager.areNotificationsEnabled()) {
                // The id comes from the sender uid with its "#" suffix stripped, so a new message
                // from the same sender replaces that sender's earlier notification instead of
                // stacking.
                int notifyId = NumberUtils.toInt(ChatManager.stripHashSuffix(message.getFromUid()));
                notificationManager.notify(notifyId, n);
            } else {
                LogUtils.logMessage("IM_CHAT","消息推送被关闭...");
            }

            // The screen is woken even when notifications are disabled, because this check sits
            // outside the enabled branch.
            if (context != null && !ScreenUtils.isScreenOn(context)) {
                ScreenUtils.turnOnScreen(context);
            }
        }
    }

    private Notification buildNotification(Message message, User user) {
        // Needs ChatManager's spKeyInfo to be set for the icon resources; a null user only leaves
        // the title empty.
        return new NotificationCompat.Builder(context)
                .setContentTitle(user == null ? "" : user.getName())
                .setContentText(MessageUtils.summarizeJson(message.getContent()))
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setAutoCancel(true)
                .setSmallIcon(ChatManager.getInstance().getSpKeyInfo().getSmallIconRes())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), ChatManager.getInstance().getSpKeyInfo().getLargeIconRes()))
                .setColor(context.getResources().getColor(R.color.color_logo))
                .setTicker(MessageUtils.summarizeJson(message.getContent()))
                .setContentIntent(createContentIntent(message))
                .setDeleteIntent(createDeleteIntent(message))
                .setVibrate(getVibratePattern())  //启用震动
                .setSound(getRingtoneUri())  //设置铃声
                .build();
    }

    public long[] getVibratePattern() {
        // Returning null leaves the builder with no vibration pattern.
        if (chatOption == null || !chatOption.isVibratorEnable()) {
            return null;
        }
        return this.vibratePattern;
    }

    public Uri getRingtoneUri() {
        if (chatOption == null || !chatOption.isRingEnable()) {
            return null;
        }
        Uri ringtoneUri = chatOption.getRingUri();
        // An option with ringing on but no stored Uri falls back to the system notification sound.
        if (ringtoneUri == null) {
            ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        return ringtoneUri;
    }

    private PendingIntent createContentIntent(Message message) {
        // The request code is the hash of the stripped sender uid, so each sender has its own
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras when a later message
        // arrives.
        int requestId = ChatManager.stripHashSuffix(message.getFromUid()).hashCode();
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("com.priletor.helpdesk.ui.main.activity.MainActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        Bundle bundle = new Bundle();
        bundle.putString("template", "NATIVE_CONVERSATION");
        // The query extra carries the target id as JSON; for example, sender "123#888" becomes
        // {"targetId":"123"}.
        JSONObject query = new JSONObject();
        query.put("targetId", ChatManager.stripHashSuffix(message.getFromUid()));
        bundle.putString("query", query.toJSONString());
        bundle.putString("back_template", "");
        bundle.putString("back_query", "");
        intent.putExtras(bundle);
        return PendingIntent.getActivity(context, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createDeleteIntent(Message message) {
        // The request code is the hash of the message id; every message with a null id shares
        // request code 0.
        int requestId = message.getId() == null ? 0 : message.getId().hashCode();
        Intent intent = new Intent(context, RemoveNotificationReceiver.class);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


}
