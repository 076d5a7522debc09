/*
 * Receives download events for an update package and forwards progress and completion to an
 * optional DownloadProgressListener, such as the update dialog. On success it looks up the
 * downloaded file's path, compares its MD5 with the one in the UpdateVersionResponse, and starts
 * the APK install only on a match. On failure it deletes any file left at the download's path.
 */
package com.priletor.helpdesk.update;

import android.text.TextUtils;

import com.priletor.helpdesk.HelpDeskApplication;
import com.priletor.helpdesk.download.DownloadTask;
import com.priletor.helpdesk.download.DownloadListenerRegistry;
import com.calravo.core.utils.file.FileUtils;
import com.calravo.core.utils.digest.Md5Utils;
import com.calravo.core.utils.text.StringUtils;

import java.io.File;

//用于检查下载完成后 APK 完整性, 并启动安装过程
public class UpdateDownloadListener implements DownloadListenerRegistry.DownloadListener {
    /**
     * Supplies the expected MD5 that is checked after the download.
     */
    private final UpdateVersionResponse response;
    /**
     * Optional and may be set after construction; while it is null, events are handled here only.
     */
    private DownloadProgressListener listener;

    public UpdateDownloadListener(UpdateVersionResponse response) {
        this.response = response;
    }

    public void setListener(DownloadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDownloadProgress(long downloadKey, int currentSize, int totalSize,int progress) {
        if (listener != null) {
            listener.onDownloadProgress(downloadKey, currentSize, totalSize,progress);
        }
    }

    @Override
    public void onDownloadSuccess(long downloadKey) {
        // The UI hears of completion before the checksum runs, so it shows the install state even
        // when verification then skips the install.
        if (listener != null) {
            listener.onDownloadFinished(downloadKey);
        }
        verifyAndInstall(downloadKey);
    }

    @Override
    public void onDownloadFailed(long downloadKey, String cause) {
        // A key of 0 is treated as no download, so nothing is looked up or deleted.
        if (downloadKey != 0) {
            String pathname = DownloadTask.create().setContext(HelpDeskApplication.getAppContext()).getLocalFilePath(downloadKey);
            if (!StringUtils.isEmpty(pathname)) {
                FileUtils.delete(new File(pathname));
            }
        }
    }

    private void verifyAndInstall(long downloadKey) {
        if (downloadKey != 0) {
            String pathname = DownloadTask.create().setContext(HelpDeskApplication.getAppContext()).getLocalFilePath(downloadKey);
            if (!StringUtils.isEmpty(pathname)) {
                File file = new File(pathname);

                // An empty expected hash means no automatic install. The comparison ignores case,
                // so upper- and lower-case hex digests match.
                if (!TextUtils.isEmpty(response.getData().getUpgradeInfo().getFileMd5())) {
                    if (Md5Utils.getFileMd5(file).toLowerCase().equals(response.getData().getUpgradeInfo().getFileMd5().toLowerCase())) {
                        // 安装升级包
                        UpdateUtils.installApk(HelpDeskApplication.getAppContext(), pathname);
                    }
                }
            }
        }
    }
}
