/*
 * Keeps one process-wide map from download id to DownloadListener. DownloadTask.enqueue registers
 * a listener, DownloadTask's progress observer and DownloadBroadcastReceiver look it up, and the
 * receiver unregisters it once the download succeeds, fails or disappears.
 */
package com.priletor.helpdesk.download;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 下载监听回调注册器
 **/
public class DownloadListenerRegistry {

    private Map<Long, DownloadListener> listeners;

    /**
     * Holder-class singleton: the instance is built the first time getInstance touches this class,
     * and class initialisation makes that happen once.
     */
    private static final class SingletonHolder {

        private static final DownloadListenerRegistry instance =
            new DownloadListenerRegistry();
    }

    private DownloadListenerRegistry() {
    }

    public static DownloadListenerRegistry getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Creates the HashMap on first use. A second register with the same id replaces the earlier
     * listener, and unregistering an unknown id does nothing.
     */
    private Map<Long, DownloadListener> ensureListeners() {
        if (listeners == null) {
            listeners = new HashMap<>();
        }
        return listeners;
    }

    public void register(long downloadId, DownloadListener listener) {
        ensureListeners().put(downloadId, listener);
    }

    public DownloadListener getListener(long downloadId) {
        return ensureListeners().get(downloadId);
    }

    public void unregister(long downloadId) {
        ensureListeners().remove(downloadId);
    }

    public interface DownloadListener {

        void onDownloadSuccess(long downloadId);

        /**
         * cur and total are byte counts, and progress is the whole percent that DownloadTask
         * computes from them.
         */
        void onDownloadProgress(long downloadId, int cur, int total, int progress);

        void onDownloadFailed(long downloadId, String msg);
    }
}
