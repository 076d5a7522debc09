package com.calravo.imlib.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calravo.core.utils.log.LogUtils;

/**
 * Delete intent of the message notifications (NotificationHelper): a notification was swiped away. Nothing
 * is kept per notification, so there is nothing to clear.
 */
public class RemoveNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d("IM_CHAT", "notification removed.");
    }
}
