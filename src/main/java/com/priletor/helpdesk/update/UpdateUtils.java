/*
 * Helpers around the system DownloadManager and the package installer. They find an earlier
 * download of a given APK, read its local path, check whether the downloads provider is enabled,
 * and launch the installer or a browser. findDownloadRecord scans DownloadManager through
 * queryDownload and getLocalFilePath, and it removes matching records it does not keep.
 * DownloadManager is reached through the application context in getDownloadManager.
 */
package com.priletor.helpdesk.update;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.priletor.helpdesk.HelpDeskApplication;

import java.io.File;

/**
 * 更新相关工具
 */
public class UpdateUtils {
    public static void installApk(Context context, String apkPath) {
        openInstaller(context, apkPath);
    }

    /**
     * 打开安装
     */
    private static void openInstaller(Context context, String path) {
        // Makes the file readable by all users, since ownerOnly is false, before the installer
        // opens it.
        grantFilePermission(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data;
        // From API 24 the APK is passed as a FileProvider content Uri, with the package name as
        // authority, plus a read grant. Older versions pass a file Uri.
        if (Build.VERSION.SDK_INT >= 24) {
            File apkFile = new File(path);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            data = FileProvider.getUriForFile(context, context.getPackageName(), apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(data, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(path)),
                    "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    public static void grantFilePermission(String path) {
        // An empty path returns quietly, and a SecurityException is only printed.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            File file = new File(path);
            file.setReadable(true, false);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断系统中的DonwloadManager是否可用
     *
     * @param context 上下文
     * @return true:可用
     */
    public static boolean isDownloadManagerEnabled(Context context) {
        try {
            // Reads the enabled setting of the com.android.providers.downloads package; the
            // default and enabled states both count as usable.
            int state =
                context.getPackageManager()
                    .getApplicationEnabledSetting("com.android.providers.downloads");
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (Exception e) {
            // Any exception, such as an unknown package, is printed and gives false.
            e.printStackTrace();
        }
        return false;
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opens the URL with ACTION_VIEW in a new task; UpdateChecker uses this when
        // DownloadManager cannot take the download.
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    //Task：检测是否已经下载，并进行处理
    public static CursorBean findDownloadRecord(String fileName) {

        // An empty name returns null without a query.
        if (!TextUtils.isEmpty(fileName)) {
            Cursor cursor = null;
            CursorBean cursorBean = null;
            try {
                // The status filter ORs five status flags, so records in any of these states are
                // read.
                cursor = queryDownload(true,
                    DownloadManager.STATUS_SUCCESSFUL
                        | DownloadManager.STATUS_FAILED
                        | DownloadManager.STATUS_RUNNING
                        | DownloadManager.STATUS_PAUSED
                        | DownloadManager.STATUS_PENDING);
                while (cursor.moveToNext()) {
                    CursorBean bean = new CursorBean();
                    long downId = cursor.getLong(cursor
                        .getColumnIndex(DownloadManager.COLUMN_ID));

                    int status = cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_STATUS));

                    int reason = cursor.getInt(cursor
                        .getColumnIndexOrThrow(DownloadManager.COLUMN_REASON));
                    String uri = cursor.getString(cursor.getColumnIndex("uri"));
                    String cursorFileName = cursor.getString(cursor.getColumnIndex("title"));
                    String cursorUri = cursor.getString(cursor.getColumnIndex("local_uri"));
                    String media_type = cursor.getString(cursor.getColumnIndex("media_type"));
                    String description = cursor.getString(cursor.getColumnIndex("description"));
                    long last_modified_timestamp = cursor.getLong(cursor.getColumnIndex("last_modified_timestamp"));
                    Log.d("download-kk", "description | " + description + "\r\n" + "uri | " + uri + "\r\n" + "media_type |" + media_type + "\r\n" + "local_url |" + cursorUri + "\r\n");
                    // The path comes from getLocalFilePath, so which column it reads depends on
                    // the API level.
                    String localUri = getLocalFilePath(cursor);

                    bean.setId(downId);
                    bean.setTitle(cursorFileName);
                    bean.setFile(localUri);
                    bean.setStatus(status);
                    bean.setTimeStamp(last_modified_timestamp);
                    // A record matches when the requested name contains its title; HelpDesk2.1.apk
                    // contains the title HelpDesk2.1.
                    if (fileName.contains(cursorFileName)) {
                        // Matching records whose reason column is 1, 16 or 4 are removed from
                        // DownloadManager and never returned. Removal errors are only printed.
                        if (reason == 1
                            || reason == 16
                            || reason == 4) {
                            try {
                                getDownloadManager().remove(downId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A placeholder bean seeds the comparison, and the id check below
                            // skips removing it while its id is 0.
                            if (cursorBean == null) {
                                cursorBean = new CursorBean();
                            }
                            // 取最新的
                            if (last_modified_timestamp > cursorBean.getTimeStamp()) {
                                if (cursorBean.getId() != 0) {
                                    getDownloadManager().remove(cursorBean.getId());
                                }
                            } else {
                                bean = cursorBean;
                            }
                            cursorBean = bean;
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception ends the scan early and returns whatever record was kept so far;
                // the cursor is closed in every case.
                e.printStackTrace();
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Null when no row matched, or when every match was removed for its reason.
            return cursorBean;
        }
        return null;
    }

    public static DownloadManager getDownloadManager() {
        return (DownloadManager) HelpDeskApplication.getAppContext()
            .getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Task: 查询下载信息，当filterByStatus == true 为按状态进行查询 否则按 downId进行查询
     */
    public static Cursor queryDownload(boolean filterByStatus, long value) {
        DownloadManager downloadManager = getDownloadManager();
        DownloadManager.Query query = new DownloadManager.Query();
        // value is the status bitmask, cast to int, when filterByStatus is true; otherwise it is a
        // download id.
        if (filterByStatus) {
            query.setFilterByStatus((int) value);
        } else {
            query.setFilterById(value);
        }
        return downloadManager.query(query);
    }

    /**
     * 获取文件保存路径
     */
    public static String getLocalFilePath(Cursor cursor) {
        String localFilePath = "";
        String localUrl = cursor.getString(cursor.getColumnIndex("local_uri"));
        // Above API 23 the path is the path part of the local_uri column and stays empty when that
        // column is empty. Otherwise the local_filename column is read.
        if (Build.VERSION.SDK_INT > 23) {
            if (!TextUtils.isEmpty(localUrl)) {
                Uri zipUri = Uri.parse(localUrl);
                localFilePath = zipUri.getPath();
            }
        } else {
            localFilePath = cursor.getString(cursor.getColumnIndex("local_filename"));
        }
        return localFilePath;
    }
}
