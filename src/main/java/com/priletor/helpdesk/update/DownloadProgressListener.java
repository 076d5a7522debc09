/*
 * Callbacks that report the progress and completion of an APK download.
 */
package com.priletor.helpdesk.update;

public interface DownloadProgressListener {

    void onDownloadProgress(long downloadId, int offset, int total, int progress);

    void onDownloadFinished(long downloadId);
}
