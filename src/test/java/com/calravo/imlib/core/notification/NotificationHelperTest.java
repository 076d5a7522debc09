/*
 * Tests for the background notification path. The app's process is reported as cached, so a
 * message that arrives after taking customer 20001's session must post a notification whose id is
 * 20001 and whose text is the message. Tapping the notification must open MainActivity on the
 * conversation tab, and dismissing it must go to RemoveNotificationReceiver.
 */
package com.calravo.imlib.core.notification;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.RadioButton;

import com.calravo.imlib.core.receiver.RemoveNotificationReceiver;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.ui.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

import static com.priletor.helpdesk.TestHelper.await;
import static com.priletor.helpdesk.TestHelper.logIn;
import static com.priletor.helpdesk.TestHelper.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void aMessageArrivingInTheBackgroundNotifiesAndItsTapOpensTheConversationTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        logIn("13800000001");
        // The app's only running process is given IMPORTANCE_CACHED, so the app reads as being in
        // the background when the message arrives.
        ActivityManager.RunningAppProcessInfo background =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(background));

        // Taking customer 20001's session makes the customer's text arrive over IM.
        take("20001");
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // The notification is looked up by the customer's id used as the notification id, and the
        // wait lasts until its text is the message.
        await(() -> notifications.getNotification(20001) != null
                && "在吗".equals(notifications.getNotification(20001).extras.getString(Notification.EXTRA_TEXT)));
        Notification notification = notifications.getNotification(20001);

        // Sending the content intent and then idling the main looper lets the activity start be
        // recorded before it is read.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The recorded intent is used to build the real MainActivity, so the test can check which
        // tab the intent selects.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        assertEquals("NATIVE_CONVERSATION", opened.getStringExtra("template"));
        assertTrue(((RadioButton) main.findViewById(R.id.mainTab1)).isChecked());

        // The delete intent must target RemoveNotificationReceiver, which runs when the user
        // dismisses the notification.
        assertEquals(RemoveNotificationReceiver.class.getName(),
                shadowOf(notification.deleteIntent).getSavedIntent().getComponent().getClassName());
    }
}
