package com.calravo.imlib.core.notification;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.RadioButton;

import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.receiver.RemoveNotificationReceiver;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.base.AppManager;
import com.priletor.helpdesk.base.data.ApiService;
import com.priletor.helpdesk.network.ApiConfig;
import com.priletor.helpdesk.network.RequestSigner;
import com.priletor.helpdesk.ui.main.activity.MainActivity;
import com.priletor.server.HelpdeskServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static com.priletor.helpdesk.account.activity.LoginActivityTest.await;
import static com.priletor.helpdesk.account.activity.LoginActivityTest.logIn;
import static com.priletor.helpdesk.ui.splash.SplashActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void aMessageArrivingInTheBackgroundNotifiesAndItsTapOpensTheConversationTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(MainActivity.class.getName(), next(logIn("13800000001", "123456")));
        await(() -> ImChatManager.getInstance().isLoggedIn());
        ActivityManager.RunningAppProcessInfo background =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(background));

        HelpdeskServer.customer("20001").say("在吗");
        Map<String, String> callBack = new HashMap<>();
        callBack.put("waiterId", AccountPrefs.getWaiterId());
        callBack.put("userId", "20001");
        AppManager.getInstance().getNetworkClient().createService(ApiConfig.baseUrl, ApiService.class)
                .getSessionCallback(RequestSigner.buildSignedParams(callBack)).toBlocking().first();
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        await(() -> notifications.getNotification(20001) != null
                && "在吗".equals(notifications.getNotification(20001).extras.getString(Notification.EXTRA_TEXT)));
        Notification notification = notifications.getNotification(20001);

        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        assertEquals("NATIVE_CONVERSATION", opened.getStringExtra("template"));
        assertTrue(((RadioButton) main.findViewById(R.id.mainTab1)).isChecked());

        assertEquals(RemoveNotificationReceiver.class.getName(),
                shadowOf(notification.deleteIntent).getSavedIntent().getComponent().getClassName());
        notification.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("IM_CHAT").stream().anyMatch(log -> log.msg.equals("notification removed.")));
    }
}
