package com.calravo.xiaomilib;

import android.app.Application;

import com.priletor.helpdesk.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.priletor.helpdesk.account.activity.LoginActivityTest.agent;
import static com.priletor.helpdesk.account.activity.LoginActivityTest.await;
import static com.priletor.helpdesk.account.activity.LoginActivityTest.logIn;

@RunWith(RobolectricTestRunner.class)
public class XMMessageReceiverTest {

    @Test
    public void theRegistrationIdMadeAtStartIsStoredAndSentAtLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        await(() -> !AppPreferences.getInstance().getPushToken(app).isEmpty());
        String regId = AppPreferences.getInstance().getPushToken(app);
        logIn("13800000001", "123456");
        await(() -> regId.equals(agent("1001#1").getString("pushToken")));
    }
}
