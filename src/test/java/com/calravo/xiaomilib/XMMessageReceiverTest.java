package com.calravo.xiaomilib;

import android.app.Application;

import com.priletor.helpdesk.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static com.priletor.helpdesk.TestHelper.await;
import static com.priletor.helpdesk.TestHelper.logIn;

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
}
