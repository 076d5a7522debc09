/*
 * Tests the update flow from the settings screen. The settings rows open their screens. An update
 * check either toasts that the app is current or opens UpdateDialogActivity with the new version,
 * size and notes. An ignored version is no longer offered, and a stopped server gives a timeout
 * toast. The second test drives the dialog's download through Robolectric's ShadowDownloadManager:
 * tapNow waits for the download id the app saves in AppPreferences, and finish writes the file,
 * sets the status and sends the completion broadcast, so the progress text and the install intent
 * can be checked.
 */
package com.priletor.helpdesk.update;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priletor.helpdesk.AppPreferences;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.ui.setting.activity.AboutUsActivity;
import com.priletor.helpdesk.ui.setting.activity.MaxReceiveNumSettingActivity;
import com.priletor.helpdesk.ui.setting.activity.OnlineStatusActivity;
import com.priletor.helpdesk.ui.setting.activity.SettingActivity;
import com.priletor.server.HelpdeskServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import static com.priletor.helpdesk.TestHelper.await;
import static com.priletor.helpdesk.TestHelper.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The toast shown when the check finds no newer version.
     */
    private static final String NO_UPDATE = "亲，当前版本已是最新~";

    /** Taps "check for update" in the settings and returns the update dialog it opens. */
    private static UpdateDialogActivity offered(SettingActivity setting) throws Exception {
        // Idles the main looper first, so pending UI work from earlier steps has run before the
        // tap.
        shadowOf(Looper.getMainLooper()).idle();
        setting.findViewById(R.id.check_update_rl).performClick();
        Intent[] started = {null};
        // Assigns inside the condition, so the intent consumed by the poll is the one returned.
        await(() -> (started[0] = shadowOf(setting).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(UpdateDialogActivity.class, started[0]).setup().get();
    }

    private static String text(UpdateDialogActivity dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    public void settingsRowsOpenTheirScreensNoUpdateToastsANewerVersionIsOfferedAndAnIgnoredOneIsNot() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Rows and screens are paired by index.
        int[] rows = {R.id.online_status_rl, R.id.max_receive_num_rl, R.id.about_us_rl};
        Class<?>[] screens = {OnlineStatusActivity.class, MaxReceiveNumSettingActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            setting.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next(setting));
        }
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("版本 1.0.0", ((TextView) about.findViewById(R.id.about_us_version)).getText().toString());

        // installed at the stand-in's newest version (2.0.0), then back at 1.0.0
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Changing the mutable package info alters the version the app reads as installed, without
        // rebuilding anything.
        installed.versionName = "2.0.0";
        setting.findViewById(R.id.check_update_rl).performClick();
        await(() -> NO_UPDATE.equals(ShadowToast.getTextOfLatestToast()));
        // An up-to-date check starts no dialog.
        assertNull(shadowOf(setting).getNextStartedActivity());

        installed.versionName = "1.0.0";
        UpdateDialogActivity dialog = offered(setting);
        assertEquals("新版本：2.0.0", text(dialog, R.id.update_version));
        assertEquals("大小：70", text(dialog, R.id.update_version_size));
        assertEquals("修复已知问题\n优化聊天体验", text(dialog, R.id.update_content));
        // Each label must fit its view: the drawn text width must not exceed the view width minus
        // the left and right padding. Measuring this needs the NATIVE graphics mode.
        for (int id : new int[]{R.id.update_version, R.id.update_later, R.id.update_now}) {
            TextView view = dialog.findViewById(id);
            assertTrue("shown whole: " + view.getText(), view.getPaint().measureText(view.getText().toString())
                    <= view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight());
        }
        // The later button only closes the dialog.
        dialog.findViewById(R.id.update_later).performClick();
        assertTrue(dialog.isFinishing());

        // Resetting the toast keeps the next NO_UPDATE await from matching the toast shown
        // earlier.
        ShadowToast.reset();
        dialog = offered(setting);
        ((CheckBox) dialog.findViewById(R.id.update_ignored)).setChecked(true);
        // Checking the ignore box finishes the dialog by itself. The next check then toasts no
        // update for that version.
        assertTrue(dialog.isFinishing());
        setting.findViewById(R.id.check_update_rl).performClick();
        await(() -> NO_UPDATE.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(setting).getNextStartedActivity());

        HelpdeskServer.stop();
        setting.findViewById(R.id.check_update_rl).performClick();
        await(() -> "连接超时，请稍后重试~".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nowDownloadsShowsProgressAndInstallsOnlyWithTheRightChecksum() throws Exception {
        UpdateDialogActivity dialog = offered(Robolectric.buildActivity(SettingActivity.class).setup().get());
        // Reads the upgrade info the dialog was started with and fetches the real file from its
        // URL, for the final download.
        UpdateVersionResponse.UpgradeInfo info = ((UpdateVersionResponse) dialog.getIntent().getSerializableExtra("update_data")).getData().getUpgradeInfo();
        byte[] apk;
        try (InputStream in = new URL(info.getFileUrl()).openStream()) {
            apk = in.readAllBytes();
        }

        // The system's download ids start at 1; the shadow's at 0, which the app reads as "none saved".
        downloads().enqueue(new DownloadManager.Request(Uri.parse(info.getFileUrl())).setTitle("-").setDestinationUri(Uri.parse("file:///-")));
        long id = tapNow(dialog);
        // The first download fails; the next tap enqueues another one with a new id.
        finish(id, DownloadManager.STATUS_FAILED, null);

        id = tapNow(dialog);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads()).getRequest(id));
        assertEquals(info.getFileUrl(), request.getUri().toString());
        request.setStatus(DownloadManager.STATUS_RUNNING);
        // Signals a change on the downloads URI and idles the looper, so the dialog picks up the
        // running status.
        app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        shadowOf(Looper.getMainLooper()).idle();
        // A running download makes the bar determinate and shows a text containing a slash.
        assertFalse(((ProgressBar) dialog.findViewById(R.id.download_progress_bar)).isIndeterminate());
        assertTrue(text(dialog, R.id.tv_progress).contains("/"));
        assertTrue(dialog.findViewById(R.id.tv_progress).isShown());
        // the download stays with the system's service: no browser after 5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Bytes that are not the apk still show the finished text but start no install.
        finish(id, DownloadManager.STATUS_SUCCESSFUL, "not the apk".getBytes());
        assertEquals("下载完成 ,去安装", text(dialog, R.id.tv_progress));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The third download writes the real bytes, so the install intent is started.
        finish(tapNow(dialog), DownloadManager.STATUS_SUCCESSFUL, apk);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is offered through a content URI whose authority begins with the package name.
        assertTrue(install.getData().toString().startsWith("content://" + app.getPackageName() + "/"));
    }

    private DownloadManager downloads() {
        return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** Taps "now" and returns the id of the download it enqueues. */
    private long tapNow(UpdateDialogActivity dialog) throws Exception {
        // Polls until the saved id differs from the one read before the tap, so each call returns
        // the new download's id.
        long before = AppPreferences.getInstance().getDownloadId(app);
        dialog.findViewById(R.id.update_now).performClick();
        await(() -> AppPreferences.getInstance().getDownloadId(app) != before);
        return AppPreferences.getInstance().getDownloadId(app);
    }

    /** What the system's DownloadManager does when a download ends: the file, the status, the broadcast. */
    private void finish(long id, int status, byte[] file) throws Exception {
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads()).getRequest(id));
        if (file != null) {
            // Writes the file at the request's destination path, creating the parent directories
            // first.
            File target = new File(request.getDestination().getPath());
            target.getParentFile().mkdirs();
            Files.write(target.toPath(), file);
        }
        request.setStatus(status);
        // The completion broadcast carries the download id in EXTRA_DOWNLOAD_ID.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idles the looper so the app's receiver has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
