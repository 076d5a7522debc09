package com.calravo.xiaomilib;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.priletor.helpdesk.AppPreferences;
import com.priletor.helpdesk.push.PushInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import static com.priletor.helpdesk.TestHelper.await;
import static com.priletor.helpdesk.TestHelper.logIn;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XMMessageReceiverTest {

    /** The stand-in keeps the token it got but shows it to no client: the app's own HTTP log tells of the upload. */
    @Test
    public void theRegistrationIdMadeAtStartIsStoredAndSentAtLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        await(() -> !AppPreferences.getInstance().getPushToken(app).isEmpty());
        logIn("13800000001", "123456");
        await(() -> ShadowLog.getLogsForTag("okhttp").stream().anyMatch(l -> l.msg.startsWith("<-- 200") && l.msg.contains("/waiter/updatePushToken")));
    }

    /** Some devices list no processes early in a start (null): registration is then skipped, not a crash. */
    @Test
    public void registeringWithNoProcessListDoesNotCrash() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        PushInitializer.init(app);
    }
}
