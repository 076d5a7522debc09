/*
 * Tests the third main tab, the history session list, using the screen helpers of
 * ConversationListFragmentTest. The first test checks paging: ten sessions plus a footer, one more
 * session after scrolling, then the footer's last-page view. It then checks that tapping the top
 * row opens the transcript screen with extras that match the first session of the server's page 1.
 * An agent with no history must see the empty texts. A next-page request made after the server
 * stops must produce a failure toast.
 */
package com.priletor.helpdesk.ui.main.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.module.HistorySessionModel;
import com.priletor.helpdesk.ui.main.activity.MainActivity;
import com.priletor.helpdesk.ui.sessionrecord.activity.SessionRecordActivity;
import com.priletor.server.HelpdeskServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.priletor.helpdesk.TestHelper.api;
import static com.priletor.helpdesk.TestHelper.await;
import static com.priletor.helpdesk.TestHelper.logIn;
import static com.priletor.helpdesk.TestHelper.signed;
import static com.priletor.helpdesk.ui.main.fragment.ConversationListFragmentTest.list;
import static com.priletor.helpdesk.ui.main.fragment.ConversationListFragmentTest.main;
import static com.priletor.helpdesk.ui.main.fragment.ConversationListFragmentTest.tab;
import static com.priletor.helpdesk.ui.main.fragment.ConversationListFragmentTest.text;
import static com.priletor.helpdesk.ui.main.fragment.SessionWaitListFragmentTest.pullEnds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistorySessionListFragmentTest {

    @Test
    public void pageOneLoadsTheNextPageFollowsTheLastPageSaysSoAndATapOpensTheTranscript() throws Exception {
        logIn("13800000001");
        MainActivity main = main();
        tab(main, 3);
        // ten sessions and the footer row
        await(() -> list(main, 3).getAdapter() != null && list(main, 3).getAdapter().getItemCount() == 11);
        // The footer controller is cast to a View so that its last-page view can be found.
        View lastPage = ((View) ((HistorySessionListFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_TAB_3"))
                .getFooterController()).findViewById(R.id.footerLastPageView);
        assertFalse(lastPage.isShown());
        scrollDown(main);
        // 12 items means the next page added one session before the footer.
        await(() -> list(main, 3).getAdapter().getItemCount() == 12);
        scrollDown(main);
        // Scrolling again finds no further page, so the footer shows its last-page view.
        await(lastPage::isShown);

        RecyclerView list = list(main, 3);
        // Returning to the top puts page 1's first session in the first row.
        list.scrollToPosition(0);
        // The expected values come from the server's page 1, so the row and the extras are checked
        // against live data.
        HistorySessionModel newest = api().getHistorySessions(signed("waiterId", "1001#1", "page", "1")).toBlocking().first()
                .getData().getSessionList().get(0);
        View row = list(main, 3).getChildAt(0);
        assertEquals(newest.getUserName(), text(row, R.id.name));
        row.performClick();
        Intent transcript = shadowOf(main).getNextStartedActivity();
        assertEquals(SessionRecordActivity.class.getName(), transcript.getComponent().getClassName());
        assertEquals(newest.getSessionId(), transcript.getStringExtra("sessionId"));
        assertEquals("1001#1", transcript.getStringExtra("waiterId"));
        // The shop id is passed as the int 1001, while waiterId stays the string "1001#1".
        assertEquals(1001, transcript.getIntExtra("shopId", 0));
        assertEquals(newest.getUserId(), transcript.getStringExtra("userId"));
        assertEquals(newest.getUserName(), transcript.getStringExtra("user_name"));
        assertEquals(newest.getAvatar(), transcript.getStringExtra("user_avatar"));
    }

    /** Drags the list up to its end in steps, as a finger would. */
    static void scrollDown(MainActivity main) {
        // 15 steps of 60 px, 900 px in all, so the list's scroll handling sees each small move
        // rather than one jump.
        for (int i = 0; i < 15; i++) list(main, 3).scrollBy(0, 60);
    }

    @Test
    public void anAgentWithNoHistorySeesTheEmptyText() throws Exception {
        // This agent has no history sessions on the server.
        logIn("13800000002");
        MainActivity main = main();
        tab(main, 3);
        View tab = main.getSupportFragmentManager().findFragmentByTag("TAG_TAB_3").getView();
        await(() -> tab.findViewById(R.id.empty_no_data).isShown());
        assertTrue(tab.findViewById(R.id.emptySearchText).isShown());
        // Then runs SessionWaitListFragmentTest's pull check on tab 3.
        pullEnds(main, 3);
    }

    @Test
    public void aNextPageThatFailsSaysSo() throws Exception {
        logIn("13800000001");
        MainActivity main = main();
        tab(main, 3);
        await(() -> list(main, 3).getAdapter() != null && list(main, 3).getAdapter().getItemCount() == 11);
        // The server stops only after page 1 has loaded, so only the next-page request fails.
        HelpdeskServer.stop();
        scrollDown(main);
        await(() -> "请求分页数据失败~~~".equals(ShadowToast.getTextOfLatestToast()));
    }
}
