package com.priletor.helpdesk;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.RemoteException;

import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.LibHandler;
import com.calravo.imlib.core.service.IMChatService;
import com.priletor.helpdesk.network.ApiConfig;
import com.priletor.server.HelpdeskServer;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part (PLAN §5), which Robolectric runs in place of HelpDeskApplication for every test and the start:
 * a fresh server stand-in on this machine (on free ports), the folder Fresco looks for native libraries
 * in, the system's download service and the IM service's real binder handed to bindService.
 */
public class TestHelpDeskApplication extends HelpDeskApplication {

    /** The IM service of the test before, whose session onTerminate closed: ImChatManager is unbound from it,
     *  so that each test's app starts as a fresh install would. */
    private static IMChatService service;

    @Override
    public void onCreate() {
        try {
            if (ImChatManager.getInstance().isSdkInitialized()) {
                ImChatManager.getInstance().unbindChatService();
            }
            int[] ports = HelpdeskServer.start(0, 0);
            // the IM address a login keeps (before one, the code's default is a fixed address): the stand-in's
            PreferenceUtils.put(this, "host", "127.0.0.1");
            PreferenceUtils.put(this, "prot", ports[1]);
            getApplicationInfo().nativeLibraryDir = Files.createTempDirectory("lib").toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // the system's download service, as a phone has it
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(getPackageManager()).installPackage(downloads);
        ApiConfig.baseUrl = HelpdeskServer.baseUrl();
        Intent intent = new Intent(this, IMChatService.class);
        service = Robolectric.setupService(IMChatService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, IMChatService.class),
                service.onBind(intent));
        super.onCreate();
    }

    /**
     * The test's end: the IM store is wiped and the session closed through LibHandler's own logout paths (so no
     * reconnect of it outlives the test), the stand-in stops, and what that sets off in the app, with the views'
     * animations, runs while this test's app still stands, until the main looper has nothing scheduled (a second
     * at most).
     */
    @Override
    public void onTerminate() {
        try {
            LibHandler im = (LibHandler) service.onBind(null);
            im.logout();
            im.setNotifyEnabled(true);
            im.getReconnectManager().resetReconnect();
            HelpdeskServer.stop();
            for (int round = 0, quiet = 0; round < 10 && quiet < 3; round++) {
                Thread.sleep(100);
                quiet = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero() ? quiet + 1 : 0;
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        } catch (RemoteException | InterruptedException e) {
            throw new RuntimeException(e);
        }
        super.onTerminate();
    }

    /**
     * A fresh process: the default handler for uncaught exceptions is the system's, not the IM service's crash handler
     * of an earlier test (which another sandbox's class loader may hold, so the new one would pass on to it).
     */
    @Override
    protected void attachBaseContext(android.content.Context base) {
        Thread.setDefaultUncaughtExceptionHandler(null);
        super.attachBaseContext(base);
    }
}
