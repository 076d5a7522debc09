/*
 * Robolectric tests for the waiting-queue tab (index 2) of the main screen, run against
 * HelpdeskServer. Customers are queued on the server, the tab is shown, and each test polls until
 * the tab's list fills before it clicks a row's accept button. The tests then check the toast, the
 * started chat intent, the list rows and the waiting count saved in AppPreferences, and confirm
 * the result through the server API. The list and text helpers from ConversationListFragmentTest
 * find the tab's rows. pullEnds starts a refresh directly and blocks until the refresh header's
 * completion hook resets.
 */
package com.priletor.helpdesk.ui.main.fragment;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.priletor.helpdesk.AppPreferences;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.ui.chat.HelpDeskChatActivity;
import com.priletor.helpdesk.ui.main.activity.MainActivity;
import com.priletor.server.HelpdeskServer;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandlerHook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.priletor.helpdesk.TestHelper.api;
import static com.priletor.helpdesk.TestHelper.await;
import static com.priletor.helpdesk.TestHelper.logIn;
import static com.priletor.helpdesk.TestHelper.logInElsewhere;
import static com.priletor.helpdesk.TestHelper.queued;
import static com.priletor.helpdesk.TestHelper.signed;
import static com.priletor.helpdesk.ui.main.fragment.ConversationListFragmentTest.list;
import static com.priletor.helpdesk.ui.main.fragment.ConversationListFragmentTest.main;
import static com.priletor.helpdesk.ui.main.fragment.ConversationListFragmentTest.tab;
import static com.priletor.helpdesk.ui.main.fragment.ConversationListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionWaitListFragmentTest {
    /**
     * Application context used to read the waiting count that the tab saves in AppPreferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void acceptingACustomerOpensTheChatRemovesTheRowAndLowersTheCount() throws Exception {
        // Logs in before the customers queue and before MainActivity is built, so the screen
        // starts as this agent.
        logIn("13800000001");
        HelpdeskServer.customer("20001");
        // queued returns the id of the customer's waiting session. The first id is kept to match
        // the chat intent's sessionId and the server's session list later.
        String first = queued("20001");
        HelpdeskServer.customer("20002");
        queued("20002");
        MainActivity main = main();
        tab(main, 2);
        // The list fills asynchronously, so the test polls for both rows before it reads the saved
        // count of 2.
        await(() -> list(main, 2).getChildCount() == 2);
        assertEquals(2, AppPreferences.getInstance().getSessionWaitCount(app));
        View row = list(main, 2).getChildAt(0);
        assertEquals("顾客甲", text(row, R.id.name));
        row.findViewById(R.id.access_session).performClick();
        // The accept answer arrives asynchronously, so the success toast is awaited before the
        // started activity is read.
        await(() -> "接入成功".equals(ShadowToast.getTextOfLatestToast()));
        // getNextStartedActivity consumes the intent. Its extras hold the session id, a JSON query
        // whose targetId is the customer uid, and the display name.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpDeskChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(first, chat.getStringExtra("sessionId"));
        assertEquals("20001", JSON.parseObject(chat.getStringExtra("query")).getString("targetId"));
        assertEquals("顾客甲", chat.getStringExtra("user_name"));
        // After the accept only the second customer's row remains, and the saved count drops from
        // 2 to 1.
        assertEquals(1, list(main, 2).getChildCount());
        assertEquals("顾客乙", text(list(main, 2).getChildAt(0), R.id.name));
        assertEquals(1, AppPreferences.getInstance().getSessionWaitCount(app));
        // The server side agrees: agent 1001#1's own session list now starts with the accepted
        // session.
        assertEquals(first, api().getSessionList(signed("waiterId", "1001#1")).toBlocking().first().getData()
                .getUserSessionList().get(0).getSessionId());
    }

    /** A pull to refresh on the tab reloads it and ends (the header is told refreshComplete) when the answer comes. */
    static void pullEnds(MainActivity main, int tab) throws Exception {
        // Tabs are registered under tags of the form TAG_TAB_ plus the index, so tab 2 is found as
        // TAG_TAB_2.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("TAG_TAB_" + tab);
        PtrFrameLayout pull = fragment.getView().findViewById(R.id.pull_refresh_view);
        // A one-element array lets the anonymous hook set the flag from its callback.
        boolean[] ended = {false};
        // Only reset sets the flag; run does nothing.
        pull.setRefreshCompleteHook(new PtrUIHandlerHook() {
            public void run() {
            }

            public void reset() {
                ended[0] = true;
            }
        });
        ((PtrHandler) fragment).onRefreshBegin(pull);
        await(() -> ended[0]);
    }

    @Test
    public void anEmptyQueueATakenCustomerAndAStoppedServerShowTheirStates() throws Exception {
        logIn("13800000001");
        MainActivity main = main();
        tab(main, 2);
        View tab = main.getSupportFragmentManager().findFragmentByTag("TAG_TAB_2").getView();
        // With no customers queued, the tab shows its empty view and the saved count is 0.
        await(() -> tab.findViewById(R.id.empty_no_data).isShown());
        assertEquals(0, AppPreferences.getInstance().getSessionWaitCount(app));
        // A refresh of an empty queue must still complete its header.
        pullEnds(main, 2);

        // the shown tab reloads when the queue changes
        HelpdeskServer.customer("20001");
        String sessionId = queued("20001");
        // No refresh is started here, so the row can only appear because the queue's change
        // reloaded the shown tab.
        await(() -> list(main, 2).getChildCount() == 1);
        View accept = list(main, 2).getChildAt(0).findViewById(R.id.access_session);
        // Taking the session through the API leaves the row on screen but stale, so the later
        // click gets the already-taken toast.
        assertTrue(api().takeSession(signed("waiterId", "1001#1", "sessionId", sessionId)).toBlocking().first().isSuccess());
        accept.performClick();
        await(() -> "该会话已被接入".equals(ShadowToast.getTextOfLatestToast()));

        // showing the tab again while the reload the queue's change started runs drops that reload, not later ones
        HelpdeskServer.stop();
        tab(main, 1);
        tab(main, 2);
        // The reload started by switching back finds the server stopped, and the tab shows its
        // network-error view.
        await(() -> tab.findViewById(R.id.empty_network_error).isShown());
    }

    @Test
    public void anAcceptAnsweredAfterAReloadMovedItsRowOpensTheChosenCustomer() throws Exception {
        // A second agent logs in first, so it can take a session while agent 1 is the one on
        // screen.
        logInElsewhere("13800000002");
        logIn("13800000001");
        // Customers 20001 to 20003 queue in order, and queue holds their session ids by position.
        String[] queue = new String[3];
        for (int i = 0; i < 3; i++) {
            HelpdeskServer.customer("2000" + (i + 1));
            queue[i] = queued("2000" + (i + 1));
        }
        MainActivity main = main();
        tab(main, 2);
        await(() -> list(main, 2).getChildCount() == 3);
        // The middle row's accept button is held before the list changes.
        View accept = list(main, 2).getChildAt(1).findViewById(R.id.access_session);
        // another agent takes 顾客甲, and a pull to refresh drops that row before the accept of 顾客乙 is answered
        assertTrue(api().takeSession(signed("waiterId", "1001#2", "sessionId", queue[0])).toBlocking().first().isSuccess());
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("TAG_TAB_2");
        ((PtrHandler) fragment).onRefreshBegin(fragment.getView().findViewById(R.id.pull_refresh_view));
        // Gives the refresh time to replace the rows, so the held button's row has moved up by one
        // position.
        Thread.sleep(1000);
        accept.performClick();
        await(() -> "接入成功".equals(ShadowToast.getTextOfLatestToast()));
        // The chat opened is for queue[1], the customer whose button was tapped, not the row that
        // now sits at the old position.
        assertEquals(queue[1], shadowOf(main).getNextStartedActivity().getStringExtra("sessionId"));
        // Only the third customer remains: the other agent took the first and this accept took the
        // second.
        await(() -> list(main, 2).getChildCount() == 1 && "顾客丙".equals(text(list(main, 2).getChildAt(0), R.id.name)));
    }
}
