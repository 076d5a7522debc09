package com.priletor.helpdesk;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.TextMessage;
import com.calravo.imlib.core.service.IMChatService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatManagerTest {

    public static class Screen {
        final List<MessageContent> received = new ArrayList<>();

        @Subscribe
        public void onEvent(MessageContent message) {
            received.add(message);
        }
    }

    @Test
    public void initBindsTheServiceAndHandsEachIncomingMessageToTheScreensOnce() {
        Application app = RuntimeEnvironment.getApplication();
        IMChatService service = Robolectric.setupService(IMChatService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMChatService.class),
                service.onBind(new Intent(app, IMChatService.class)));

        ChatManager.getInstance().init(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ImChatManager.getInstance().isSdkInitialized());

        Screen screen = new Screen();
        EventBus.getDefault().register(screen);
        TextMessage message = new TextMessage();
        message.setContent("hello");
        ImChatManager.getInstance().getCallbackHub().dispatchMessage(message);
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(screen);

        assertEquals(1, screen.received.size());
        assertSame(message, screen.received.get(0));
    }
}
