package com.calravo.imlib.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.callback.NetworkStatus;

/**
 * Registered by ImChatManager for connectivity, screen and home events. A connectivity change is handed to
 * the callback hub, whose socket listener passes it on to the IM service (connected: reconnect, else close).
 * The other events, and the explicit PRILETOR_CANCEL_ALARM_ACTION sent on resume, need nothing here.
 */
public class MonitorBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        LogUtils.d("IM_CHAT", "monitor receive:" + action);
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ImChatManager.getInstance().getCallbackHub().dispatchNetworkStatus(
                    NetworkUtils.isNetworkAvailable(context) ? NetworkStatus.CONNECTED : NetworkStatus.NETWORK_UNAVAILABLE);
        }
    }
}
