package com.priletor.helpdesk.ui.main.fragment;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.priletor.helpdesk.AppPreferences;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.ui.chat.HelpDeskChatActivity;
import com.priletor.helpdesk.ui.main.activity.MainActivity;
import com.priletor.server.HelpdeskServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.priletor.helpdesk.ui.main.fragment.ConversationListFragmentTest.await;
import static com.priletor.helpdesk.ui.main.fragment.ConversationListFragmentTest.list;
import static com.priletor.helpdesk.ui.main.fragment.ConversationListFragmentTest.logIn;
import static com.priletor.helpdesk.ui.main.fragment.ConversationListFragmentTest.main;
import static com.priletor.helpdesk.ui.main.fragment.ConversationListFragmentTest.post;
import static com.priletor.helpdesk.ui.main.fragment.ConversationListFragmentTest.queue;
import static com.priletor.helpdesk.ui.main.fragment.ConversationListFragmentTest.tab;
import static com.priletor.helpdesk.ui.main.fragment.ConversationListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionWaitListFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void acceptingACustomerOpensTheChatRemovesTheRowAndLowersTheCount() throws Exception {
        logIn("13800000001");
        String first = queue("20001");
        queue("20002");
        MainActivity main = main();
        tab(main, 2);
        await(() -> list(main, 2).getChildCount() == 2);
        assertEquals(2, AppPreferences.getInstance().getSessionWaitCount(app));
        View row = list(main, 2).getChildAt(0);
        assertEquals("顾客甲", text(row, R.id.name));
        row.findViewById(R.id.access_session).performClick();
        await(() -> "接入成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpDeskChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(first, chat.getStringExtra("sessionId"));
        assertEquals("20001", JSON.parseObject(chat.getStringExtra("query")).getString("targetId"));
        assertEquals("顾客甲", chat.getStringExtra("user_name"));
        assertEquals(1, list(main, 2).getChildCount());
        assertEquals("顾客乙", text(list(main, 2).getChildAt(0), R.id.name));
        assertEquals(1, AppPreferences.getInstance().getSessionWaitCount(app));
        assertEquals(first, post("session/userSessionList", "waiterId", "1001#1").getJSONObject("data")
                .getJSONArray("userSessionList").getJSONObject(0).getString("sessionId"));
    }

    @Test
    public void anEmptyQueueATakenCustomerAndAStoppedServerShowTheirStates() throws Exception {
        logIn("13800000001");
        MainActivity main = main();
        tab(main, 2);
        View tab = main.getSupportFragmentManager().findFragmentByTag("TAG_TAB_2").getView();
        await(() -> tab.findViewById(R.id.empty_no_data).isShown());
        assertEquals(0, AppPreferences.getInstance().getSessionWaitCount(app));

        String sessionId = queue("20001");
        tab(main, 1);
        tab(main, 2);
        await(() -> list(main, 2).getChildCount() == 1);
        post("session/takeSession", "waiterId", "1001#1", "sessionId", sessionId);
        list(main, 2).getChildAt(0).findViewById(R.id.access_session).performClick();
        await(() -> "该会话已被接入".equals(ShadowToast.getTextOfLatestToast()));

        HelpdeskServer.stop();
        tab(main, 1);
        tab(main, 2);
        await(() -> tab.findViewById(R.id.empty_network_error).isShown());
    }
}
