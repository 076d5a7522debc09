package com.calravo.core.download;

import android.app.DownloadManager;
import android.content.Context;

/**
 * Hands downloads to the system download manager.
 */
public class Downloader {

    private final DownloadManager downloadManager;

    public Downloader(Context context) {
        downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * @return the system's id of the download
     */
    public long enqueue(DownloadManager.Request request) {
        return downloadManager.enqueue(request);
    }
}
