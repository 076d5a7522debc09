/*
 * Feeds pass-through push messages with JSON content built here straight into XMMessageReceiver,
 * then inspects the notifications that Robolectric's notification manager records. A message with
 * a SESSION_WAIT template and a msgImgUrl that HelpdeskServer serves gets the photo layout, and
 * its tap intent opens MainActivity with the template and push_info extras. A msgImgUrl the server
 * does not serve must still produce a notification, whose tap intent is immutable and bound to the
 * app's own package.
 */
package com.priletor.helpdesk.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.calravo.xiaomilib.XMMessageReceiver;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.ui.main.activity.MainActivity;
import com.priletor.server.HelpdeskServer;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static com.priletor.helpdesk.TestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

    /**
     * Builds a message that carries only the content string and calls the receiver directly on the
     * test thread.
     */
    private void push(Application app, String content) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        new XMMessageReceiver().onReceivePassThroughMessage(app, message);
    }

    @Test
    public void aPassThroughMessageIsShownWithItsPictureAndItsTapOpensItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        push(app, "{\"title\":\"排队提醒\",\"text\":\"有顾客在排队\"}");
        push(app, "{\"title\":\"排队提醒\",\"text\":\"有顾客在排队\",\"template\":\"SESSION_WAIT\",\"PushSystem\":{\"id\":7}}");
        // These two pushes, neither with msgImgUrl, must leave exactly one notification, and that
        // one has no custom content view.
        await(() -> notifications.size() == 1);
        Notification plain = notifications.getAllNotifications().get(0);
        assertNull(plain.contentView);

        // The third push adds msgImgUrl pointing at a file the server serves; its notification
        // appears asynchronously, so a second one is awaited.
        push(app, "{\"title\":\"排队提醒\",\"text\":\"有顾客在排队\",\"template\":\"SESSION_WAIT\",\"PushSystem\":{\"id\":7},"
                + "\"msgImgUrl\":\"" + HelpdeskServer.baseUrl() + "files/customer.png\"}");
        await(() -> notifications.size() == 2);
        // The list order of the two notifications is not relied on: indexOf(plain) is 0 or 1, and
        // XOR with 1 picks the other index, for example 0 ^ 1 = 1.
        Notification withPhoto = notifications.getAllNotifications().get(notifications.getAllNotifications().indexOf(plain) ^ 1);
        assertEquals(R.layout.notify_custom_with_photo, withPhoto.contentView.getLayoutId());

        // Sending the content intent and idling the looper records the started activity on the
        // application, where its component and extras are then read.
        withPhoto.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("SESSION_WAIT", opened.getStringExtra("template"));
        // push_info carries JSON in which push_status is the string 1.
        assertTrue(opened.getStringExtra("push_info").contains("\"push_status\":\"1\""));
    }

    @Test
    public void aMessageWhosePictureFailsIsShownWithoutItAndItsTapStaysInTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        // files/none.png is a path the server does not serve, so the picture load fails.
        push(app, "{\"title\":\"排队提醒\",\"text\":\"有顾客在排队\",\"template\":\"SESSION_WAIT\","
                + "\"msgImgUrl\":\"" + HelpdeskServer.baseUrl() + "files/none.png\"}");
        await(() -> notifications.size() == 1);
        Notification shown = notifications.getAllNotifications().get(0);
        // The failed load still leaves a custom content view on the notification.
        assertNotNull(shown.contentView);
        // The tap intent must be immutable and name the app's own package, so it resolves only
        // inside the app.
        assertTrue(shadowOf(shown.contentIntent).isImmutable());
        assertEquals(app.getPackageName(), shadowOf(shown.contentIntent).getSavedIntent().getPackage());
    }
}
