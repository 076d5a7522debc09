/*
 * Reacts to the system download manager's broadcasts. When a download completes, it reads that
 * download's status through a fresh DownloadTask, tells the listener kept in
 * DownloadListenerRegistry for that id, and then removes the listener. When the notification is
 * clicked, it opens the system downloads screen. DownloadTask.registerReceiver registers an
 * instance at run time.
 */
package com.priletor.helpdesk.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * @description 下载系统的广播接收器
 **/
public class DownloadBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without a context or intent is ignored, because every branch below needs
        // both.
        if (context == null || intent == null) {
            return;
        }

        // 下载完成
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {

            // -1 is the fallback when the broadcast carries no id, and such broadcasts are only
            // logged.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            Log.d("DownloadManager", "receive download broadcastReceiver. downloadId:" + downloadId);

            if (downloadId != -1) {

                // A throwaway task holding the application context is enough here, since only its
                // query methods are used.
                DownloadTask downloadTask = DownloadTask.create()
                    .setContext(context);
                // queryProgress leaves the status at 0 when no row exists for the id, and that
                // value is handled below as a cancel.
                int status = downloadTask.getStatus(downloadId);

                // 反注册监听回调
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    Log.d("DownloadManager", "download success.");
                    // The listener is told first and removed after, so a repeated broadcast for
                    // the same id finds no listener and only logs.
                    if (DownloadListenerRegistry.getInstance().getListener(downloadId)
                        != null) {
                        DownloadListenerRegistry.getInstance()
                            .getListener(downloadId)
                            .onDownloadSuccess(downloadId);
                        DownloadListenerRegistry.getInstance().unregister(downloadId);
                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    // The reason is read before logging so it can be handed to the listener. It is
                    // an empty string when the row or service is missing.
                    String msg = downloadTask.getFailureReason(downloadId);
                    Log.d("DownloadManager", "download failed.");
                    if (DownloadListenerRegistry.getInstance().getListener(downloadId)
                        != null) {
                        DownloadListenerRegistry.getInstance()
                            .getListener(downloadId)
                            .onDownloadFailed(downloadId, msg);
                        DownloadListenerRegistry.getInstance().unregister(downloadId);
                    }
                } else if (status == DownloadManager.STATUS_PAUSED) {
                    // Paused and pending only log and keep the listener registered, so it can
                    // still get a later outcome.
                    Log.d("DownloadManager", "download paused.");
                } else if (status == DownloadManager.STATUS_PENDING) {
                    Log.d("DownloadManager", "download pending.");
                } else if (status == 0) {
                    // Status 0 means no row was found for the id. This is reported to the listener
                    // as a failure with the fixed message "user cancel.".
                    Log.d("DownloadManager", "download cancel.");
                    if (DownloadListenerRegistry.getInstance().getListener(downloadId)
                        != null) {
                        DownloadListenerRegistry.getInstance()
                            .getListener(downloadId)
                            .onDownloadFailed(downloadId, "user cancel.");
                        DownloadListenerRegistry.getInstance()
                            .unregister(downloadId);
                    }
                } else {
                    // Any other status, such as running, is only logged, and the listener stays
                    // registered.
                    Log.d("DownloadManager", "unknown error.");
                }
            }
        }

        // 点击通知栏：打开系统下载列表
        else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            Log.d("DownloadManager", "download notification clicked.");
            intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            // The new task flag is needed because startActivity is called from a receiver's
            // context rather than an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
