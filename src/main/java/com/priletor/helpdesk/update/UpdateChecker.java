/*
 * Checks a version endpoint for a newer build, shows an update dialog, and downloads, verifies and
 * installs the APK through the system DownloadManager. checkUpdate sends a signed request. The
 * result is handled on the main thread and reported through one static UpdateCallback shared by
 * all callers. downloadAndInstall first tries the APK at the download id kept in AppPreferences,
 * checked by MD5. Otherwise startDownload either reattaches to a matching unfinished
 * DownloadManager record or enqueues a new download. The static downloadId field and the stored
 * preference id link enqueueing to the later install and to the five-second fallback check.
 */
package com.priletor.helpdesk.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.priletor.helpdesk.AppPreferences;
import com.priletor.helpdesk.HelpDeskApplication;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.network.ApiConfig;
import com.priletor.helpdesk.network.RequestSigner;
import com.priletor.helpdesk.base.AppManager;
import com.priletor.helpdesk.base.data.ApiService;
import com.priletor.helpdesk.download.DownloadListenerRegistry;
import com.priletor.helpdesk.download.DownloadTask;
import com.calravo.core.utils.device.VersionUtils;
import com.calravo.core.utils.digest.Md5Utils;
import com.calravo.core.utils.file.FileUtils;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.text.StringUtils;
import com.calravo.core.utils.toast.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UpdateChecker {

    /**
     * Single static listener: setCallback replaces any earlier one, and every report is skipped
     * while it is null.
     */
    private static UpdateCallback callback = null;

    public static void setCallback(UpdateCallback callback) {
        UpdateChecker.callback = callback;
    }

    public static void checkUpdate(Context context) {
        // A missing network is only reported; the request below is sent either way, so its error
        // path can also call onCheckFailed.
        if (!NetworkUtils.isNetworkAvailable(context) && callback != null) {
            callback.onNetworkUnavailable();
        }
        requestUpdateInfo(context);
    }

    private static void requestUpdateInfo(final Context context) {
        ApiService apiService = AppManager.getInstance().getNetworkClient().createService(ApiConfig.baseUrl, ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("version", VersionUtils.getVersionName(context));
        // sourceType is 1 for the com.priletor.helpdesk package and 2 for
        // com.priletor.ccthelpdesk, and it is left out for any other package name.
        if (HelpDeskApplication.getAppContext().getPackageName().equals("com.priletor.helpdesk")) {
            params.put("sourceType", "1");
        } else if (HelpDeskApplication.getAppContext().getPackageName().equals("com.priletor.ccthelpdesk")) {
            params.put("sourceType", "2");
        }
        // buildSignedParams returns a new map that replaces params, and that map is what the
        // request sends.
        params = RequestSigner.buildSignedParams(params);
        // Network work runs on an IO thread while both actions run on the main thread, so
        // handleResponse and every callback method are called there. A request error only reports
        // onCheckFailed.
        apiService.getVersion(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onResponse((UpdateVersionResponse) o);
            }

            public void onResponse(UpdateVersionResponse response) {
                handleResponse(context, response);
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onResponse((Throwable) o);
            }

            public void onResponse(Throwable throwable) {
                if (callback != null) {
                    callback.onCheckFailed();
                }
            }
        });
    }

    private static void handleResponse(Context context, UpdateVersionResponse response) {
        // Status 0 counts as success, and any other status or a null response gives onCheckFailed.
        // A successful response whose data or upgradeInfo is null reaches no callback at all.
        if (response != null && response.getStatus() == 0) {
            if (response.getData() != null && response.getData().getUpgradeInfo() != null) {
                // An update is offered only when hasUpdate is set and its file MD5 differs from
                // the ignored one; otherwise onNoUpdate is called. The dialog is started before
                // onUpdateAvailable runs.
                if (response.getData().getUpgradeInfo().isHasUpdate() && !isIgnoredUpdate(context, response)) {
                    showUpdateDialog(context, response);
                    if (callback != null) {
                        callback.onUpdateAvailable(response);
                    }
                } else {
                    if (callback != null) {
                        callback.onNoUpdate(response);
                    }
                }
            }
        } else {
            if (callback != null) {
                callback.onCheckFailed();
            }
        }
    }

    /**
     * Opens UpdateDialogActivity with the response under the extra key update_data.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it.
     */
    public static void showUpdateDialog(Context context, UpdateVersionResponse response) {
        Intent intent = new Intent();
        intent.setClass(context, UpdateDialogActivity.class);
        intent.putExtra("update_data", response);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(-1, -1);
        }
        context.startActivity(intent);
    }

    public static void downloadAndInstall(final Context context, final UpdateVersionResponse response,
        final DownloadProgressListener listener) {
        // Both subscribeOn and observeOn use the IO scheduler, so the MD5 check of the stored APK
        // runs off the main thread.
        Observable.just(response).observeOn(Schedulers.io()).subscribeOn(Schedulers.io()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onResponse((UpdateVersionResponse) o);
            }

            public void onResponse(UpdateVersionResponse result) {
                // A stored APK matching the server MD5 is installed at once and the calling
                // Activity, if any, is finished. Otherwise a download is started or resumed.
                // Exceptions in this chain are only logged.
                if (installDownloadedApkIfValid(context, result.getData().getUpgradeInfo().getFileMd5())) {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                } else {
                    startDownload(context, response, listener);
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                onResponse((Throwable) o);
            }

            public void onResponse(Throwable throwable) {
                LogUtils.error(throwable.getMessage());
            }
        });
    }

    private static void startDownload(Context context, UpdateVersionResponse response, DownloadProgressListener listener) {
        UpdateDownloadListener downloadListener = new UpdateDownloadListener(response);
        downloadListener.setListener(listener);
        // 断点比对
        String fileName = context.getResources().getString(R.string.app_name) + response.getData()
            .getUpgradeInfo()
            .getVersion() + ".apk";
        // The name is app_name plus version plus .apk, so HelpDesk and 2.1 give HelpDesk2.1.apk.
        // findDownloadRecord matches it against record titles, which enqueueDownload sets to
        // HelpDesk2.1.
        CursorBean downloadRecord = UpdateUtils.findDownloadRecord(fileName);
        // Starting from a successful record, the stored APK is installed when it is valid;
        // otherwise a new download is queued.
        if (downloadRecord != null && downloadRecord.getId() != -1) {
            // Every branch writes the static downloadId. A failed record, or one in any other
            // status, falls to the default branch and gets a fresh download.
            switch (downloadRecord.getStatus()) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    if (!installDownloadedApkIfValid(context, response.getData().getUpgradeInfo().getFileMd5())) {
                        downloadId = enqueueDownload(context, response, downloadListener);
                    }
                    break;
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_RUNNING:
                    // 如果注册过，替换下载监听
                    downloadId = downloadRecord.getId();
                    // Any listener already registered for this id is unregistered first, so the
                    // new wrapper is the one tied to the running download. Progress polling then
                    // starts for that id.
                    if (DownloadListenerRegistry.getInstance().getListener(downloadId) != null) {
                        DownloadListenerRegistry.getInstance().unregister(downloadId);
                    }
                    DownloadListenerRegistry.getInstance().register(downloadId, downloadListener);
                    DownloadTask.create().setContext(context).observeProgress(downloadId);
                    break;
                default:
                    downloadId = enqueueDownload(context, response, downloadListener);
                    break;
            }
        } else {
            downloadId = enqueueDownload(context, response, downloadListener);
        }
    }

    /**
     * Last download id written by startDownload or enqueueDownload. The delayed check in
     * enqueueDownload reads this field when it runs, not the value current at enqueue time.
     */
    private static long downloadId;

    // 该方法用于执行入队请求
    public static long enqueueDownload(final Context context, final UpdateVersionResponse response,
        UpdateDownloadListener listener) {
        // Must build the same name as startDownload so findDownloadRecord can later match the
        // record. The title below is this name without the .apk suffix.
        String fileName = context.getResources().getString(R.string.app_name) + response.getData()
            .getUpgradeInfo()
            .getVersion() + ".apk";
        DownloadTask downloadTask = DownloadTask.create()
            .setContext(context)
            .setUrl(response.getData().getUpgradeInfo().getFileUrl())
            .setFileName(fileName)
            .setMimeType("application/vnd.android.package-archive")
            .setTitle(context.getResources().getString(R.string.app_name) + response.getData()
                .getUpgradeInfo()
                .getVersion())
            .setAllowedOverMetered(true);
        // enqueue hands the listener to DownloadTask and returns the new DownloadManager id.
        downloadId = downloadTask.enqueue(listener);
        // After 5 seconds, if the download is still pending or the download service is disabled, the
        // download is dropped and the browser is opened.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Element 2 of the queryProgress array is compared as a DownloadManager status.
                int status = DownloadTask.create().setContext(context).queryProgress(downloadId)[2];
                if (status == DownloadManager.STATUS_PENDING || !UpdateUtils.isDownloadManagerEnabled(context)) {
                    ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).remove(downloadId);
                    ToastUtils.show((Activity) context, "启动浏览器下载");
                    UpdateUtils.openBrowser(context, response.getData().getUpgradeInfo().getFileUrl());
                }
            }
        }, 5000);
        // The id is also persisted so installDownloadedApkIfValid can find this file in a later
        // session.
        AppPreferences.getInstance().setDownloadId(context, downloadId);
        return downloadId;
    }

    private static boolean installDownloadedApkIfValid(Context context, String checkSum) {

        // Uses the id persisted by enqueueDownload, not the static field; 0 means none is stored
        // and gives false.
        long downloadId = AppPreferences.getInstance().getDownloadId(context);
        if (downloadId != 0L) {
            String localFilePath = DownloadTask.create().setContext(context).getLocalFilePath(downloadId);
            if (!StringUtils.isEmpty(localFilePath)) {
                File apkFile = new File(localFilePath);
                // The MD5 comparison ignores case. A file that is missing or does not match is
                // deleted and false is returned, so the caller downloads again.
                if (apkFile.exists() && Md5Utils.getFileMd5(apkFile).toLowerCase().equals(checkSum.toLowerCase())) {
                    UpdateUtils.installApk(context, localFilePath);
                    return true;
                }
                FileUtils.delete(apkFile);
                return false;
            }
        }
        return false;
    }

    public static void ignoreUpdate(Context context, UpdateVersionResponse response) {
        // Ignoring is keyed by the file MD5, so a later build with a different checksum is offered
        // again.
        AppPreferences.getInstance().setIgnoredUpdate(context, response.getData().getUpgradeInfo().getFileMd5());
    }

    public static String getIgnoredUpdate(Context context) {
        return AppPreferences.getInstance().getIgnoredUpdate(context);
    }

    public static boolean isIgnoredUpdate(Context context, UpdateVersionResponse response) {
        // The stored value is the receiver of equals, so getIgnoredUpdate must not return null. A
        // match with the current fileMd5 suppresses the dialog.
        return getIgnoredUpdate(context).equals(response.getData().getUpgradeInfo().getFileMd5());
    }
}
