/*
 * Wraps Android's DownloadManager behind a builder. create() returns a blank task, setContext must
 * come before any call that enqueues or queries, the setters fill in the request, and enqueue
 * submits it and returns the download id. When a listener is passed, enqueue stores it in
 * DownloadListenerRegistry and starts observeProgress. That registers a DownloadBroadcastReceiver
 * for completion and a content observer whose changes become progress callbacks on the main
 * thread. The query methods read one download's row by id and are also used by the receiver.
 */
package com.priletor.helpdesk.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.priletor.helpdesk.download.DownloadListenerRegistry.DownloadListener;
import com.priletor.helpdesk.update.UpdateUtils;
import com.calravo.core.utils.log.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * @description DownloadManager封装类
 **/
public final class DownloadTask {

    /**
     * Required by enqueue. Its last path segment becomes the file name when none is set.
     */
    private String url;
    private String fileName;
    private boolean allowedOverMetered = true;

    private int retries = 0;

    /**
     * Subfolder of the app's external files directory, used when fileName has no separator.
     */
    private String destinationDir = "downloads";

    private String title;
    private String description;

    private String mimeType;
    /**
     * When left null, enqueue fills it with default request headers.
     */
    private Map<String, String> headers;

    private Context context;
    private BroadcastReceiver completeReceiver;

    private Handler handler;

    private ContentResolver contentResolver;
    private boolean allowMediaScan;

    private DownloadTask() {
    }

    /**
     * Creates a main-looper Handler on the first call and reuses it, so runnables posted through
     * it run on the main thread.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static DownloadTask create() {
        return new DownloadTask();
    }

    /**
     * Returns the status slot of queryProgress, which is 0 when no row exists for the id.
     */
    public int getStatus(long downloadId) {
        int[] status = queryProgress(downloadId);
        return status[2];
    }

    /**
     * Keeps only the application context of the argument. Every query and enqueue uses it, so it
     * must be set first, and a null argument throws.
     */
    public DownloadTask setContext(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public DownloadTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadTask setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadTask setAllowedOverMetered(boolean allowedOverMetered) {
        this.allowedOverMetered = allowedOverMetered;
        return this;
    }

    public DownloadTask setTitle(String title) {
        this.title = title;
        return this;
    }

    public DownloadTask setMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    /**
     * Needs setContext and setUrl to have been called first, since both the context and the url
     * are dereferenced at once.
     */
    public long enqueue(DownloadListener listener) {
        DownloadManager downMgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        if (TextUtils.isEmpty(fileName)) {
            fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        }
        // 如果fileName是相对地址。那么采用外部存储目录
        if (!fileName.contains(File.separator)) {
            // A bare name lands under destinationDir. A name containing a separator is taken as a
            // full file path and passed as a file Uri.
            request.setDestinationInExternalFilesDir(context, destinationDir, fileName);
        } else {
            request.setDestinationUri(Uri.fromFile(new File(fileName)));
        }
        // Mobile and wifi are allowed but roaming is not. The metered flag is applied only on API
        // 16 and up, where that setter exists.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            request.setAllowedOverMetered(allowedOverMetered);
        }
        request.setVisibleInDownloadsUi(true);
        // The system notification is hidden while the download still shows in the downloads list.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        if (allowMediaScan) {
            request.allowScanningByMediaScanner();
        }

        request.setMimeType(mimeType);
        // 添加请求头
        if (headers == null) {
            // The defaults ask for the file from byte 0 onward and accept gzip encoding.
            headers = new HashMap<String, String>();
            headers.put("Content-Range", "bytes 0-");
            headers.put("Accept-Encoding", "gzip");
        }

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Entries with a null or empty key are skipped rather than sent.
            if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
                request.addRequestHeader(entry.getKey(), entry.getValue());
            }
        }
        if (!TextUtils.isEmpty(title)) {
            request.setTitle(title);
        }
        if (!TextUtils.isEmpty(description)) {
            request.setDescription(description);
        }

        long downloadId = downMgr.enqueue(request);

        // Without a listener, this call sets up neither the receiver nor the observer, so no
        // progress or completion callbacks are wired for the id.
        if (listener != null) {
            DownloadListenerRegistry.getInstance().register(downloadId, listener);
            //Monitor download progress
            observeProgress(downloadId);
        }

        return downloadId;
    }

    public DownloadTask observeProgress(final long downloadId) {
        // The receiver is registered first so that the end of the download reaches
        // DownloadBroadcastReceiver, which reports the result and unregisters the listener.
        registerReceiver();
        contentResolver = context.getContentResolver();
        if (contentResolver != null) {
            // Watches all of my_downloads including child URIs, so it fires for any download and
            // must filter by this id. The observer's Handler is null, so onChange is not run on
            // the main thread.
            contentResolver.registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, new ContentObserver(null) {

                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    LogUtils.log("downlod-progressbefore");
                    if (DownloadListenerRegistry.getInstance().getListener(downloadId)
                        != null) {
                        LogUtils.log("downlod-progress!= null");
                        final int[] progress = queryProgress(downloadId);
                        // Returns early when either byte count is -1, which is what queryProgress
                        // gives when no row is found.
                        if (progress[0] == -1 || progress[1] == -1 || progress[2] == -1) {
                            return;
                        }
                        if (DownloadListenerRegistry.getInstance().getListener(downloadId)
                            != null) {
                            // The listener is checked again inside the posted task because the
                            // receiver may unregister it between the query and the run on the main
                            // thread.
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    DownloadListener downloadListener = DownloadListenerRegistry.getInstance().getListener(
                                        downloadId);
                                    if (downloadListener != null) {
                                        // Whole percent of bytes done, computed in float: 512 of
                                        // 2048 bytes gives 0.25 * 100 = 25.
                                        downloadListener.onDownloadProgress(downloadId, progress[0], progress[1], (int) ((progress[0] * 1.0f / progress[1]) * 100f));
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    // The base implementation of this overload forwards to onChange(boolean), so
                    // the progress handling above still runs for URI-specific changes.
                    super.onChange(selfChange, uri);

                }

            });
        }
        return this;
    }

    /**
     * Listens for both the completion and notification-click broadcasts and keeps the new receiver
     * in completeReceiver.
     */
    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // 下载完毕以后广播
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // 点击通知栏广播
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        completeReceiver = new DownloadBroadcastReceiver();
        context.registerReceiver(completeReceiver, intentFilter);
    }

    /**
     *
     * @param downloadId 下载id
     * @return 已下载字节数、总字节数、下载状态
     */
    public int[] queryProgress(long downloadId) {
        // These defaults are returned when the cursor is null or has no row: -1 for both byte
        // counts and 0 for status.
        int[] bytesAndStatus = new int[]{-1,-1,0};
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        DownloadManager downMgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = null;
        try {
            c = downMgr.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            // The cursor is closed in finally, so it is released even when getColumnIndexOrThrow
            // throws for a missing column.
            if (c != null) {
                c.close();
            }
        }

        return bytesAndStatus;
    }

    /**
     * Returns the path that UpdateUtils reads from the download's row, or null when the id has no
     * row.
     */
    public String getLocalFilePath(long downloadId) {
        String uri = null;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        DownloadManager downMgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = null;
        try {
            c = downMgr.query(query);
            if (c != null && c.moveToFirst()) {
                // From API 24 the system refuses COLUMN_LOCAL_FILENAME; the path comes from local_uri there.
                uri = UpdateUtils.getLocalFilePath(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return uri;
    }

    /**
     * Returns the download's reason column as text, or an empty string when the service, the
     * cursor or the row is missing.
     */
    public String getFailureReason(long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            return "";
        }

        DownloadManager.Query query = new DownloadManager.Query();
        if (query == null) {
            return "";
        }

        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c == null) {
            return "";
        }

        try {
            if (c.moveToFirst()) {
                // The reason column holds a numeric code, so the caller gets that code in string
                // form, not a message.
                return c.getString(c.getColumnIndex(DownloadManager.COLUMN_REASON));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return "";
    }

}
