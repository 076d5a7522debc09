package com.priletor.helpdesk.update;

/**
 * Progress callbacks for a DownloadManager download, keyed by its id.
 */
public interface DownloadListener2 {

    void onDownloadProgress(long downloadId, int offset, int total, int progress);

    void onDownloadFinished(long downloadId);
}
