/*
 * Tests the first main tab, the list of open sessions, against the helpdesk test server and checks
 * server state through api() and signed(). The tests cover the first load and pull to refresh,
 * message previews, the extras passed to the chat screen, swipe-to-close, the connection banner,
 * the expired-login dialog, and a close that is answered after a reload has moved its row. The
 * static helpers build the main screen, find a tab's list by its fragment tag "TAG_TAB_n", tap
 * tabs, read row text and drive the refresh and swipe gestures. HistorySessionListFragmentTest
 * imports these helpers.
 */
package com.priletor.helpdesk.ui.main.fragment;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.ui.module.ConversationListModel;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.account.activity.LoginActivity;
import com.priletor.helpdesk.ui.chat.HelpDeskChatActivity;
import com.priletor.helpdesk.ui.main.activity.MainActivity;
import com.priletor.server.Customer;
import com.priletor.server.HelpdeskServer;

import in.srain.cube.views.ptr.PtrHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static com.priletor.helpdesk.TestHelper.api;
import static com.priletor.helpdesk.TestHelper.await;
import static com.priletor.helpdesk.TestHelper.network;
import static com.priletor.helpdesk.TestHelper.logIn;
import static com.priletor.helpdesk.TestHelper.sessionId;
import static com.priletor.helpdesk.TestHelper.signed;
import static com.priletor.helpdesk.TestHelper.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationListFragmentTest {
    /**
     * Application context used to seed login preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A fully set-up main screen, new on every call.
     */
    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The list of a tab, laid out so that its rows exist as views. */
    static RecyclerView list(MainActivity main, int tab) {
        // tab is 1-based, matching the fragment tags; idling 20 ms lets pending layout create the
        // row views before callers read children.
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("TAG_TAB_" + tab).getView().findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list;
    }

    /** Taps a tab of the main screen. */
    static void tab(MainActivity main, int tab) {
        // Tab 1 to 3 maps to array index tab − 1, so any other value throws.
        main.findViewById(new int[]{R.id.mainTab1, R.id.mainTab2, R.id.mainTab3}[tab - 1]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void sessionsLoadRefreshFollowMessagesOpenTheChatAndCloseBySwipe() throws Exception {
        logIn("13800000001");
        Customer first = take("20001");
        // Read right after the first take, so it holds that customer's session before the next
        // take.
        String firstSession = sessionId;
        MainActivity main = main();
        // The list loads asynchronously, so the test polls until the one session's row exists.
        await(() -> list(main, 1).getChildCount() == 1);
        View row = list(main, 1).getChildAt(0);
        assertEquals("顾客甲", text(row, R.id.name));
        assertEquals("在吗", text(row, R.id.message));

        // a second session taken elsewhere, of a customer with no avatar, shows after a pull to refresh
        Customer third = take("20003");
        // The new session only appears after a refresh, which is triggered directly through the
        // fragment's handler.
        refresh(main);
        await(() -> list(main, 1).getChildCount() == 2);
        // The new session's row is the second, so the first session stays on top.
        assertEquals("顾客丙", text(list(main, 1).getChildAt(1), R.id.name));

        // Each message updates only its own row's preview, and the rows keep their places.
        third.say("我也在");
        await(() -> "我也在".equals(text(list(main, 1).getChildAt(1), R.id.message)));
        first.say("你好");
        await(() -> "你好".equals(text(list(main, 1).getChildAt(0), R.id.message)));

        list(main, 1).getChildAt(0).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpDeskChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat screen gets the session id, a JSON "query" whose targetId is the customer, and
        // the customer's name.
        assertEquals(firstSession, chat.getStringExtra("sessionId"));
        assertEquals("20001", JSON.parseObject(chat.getStringExtra("query")).getString("targetId"));
        assertEquals("顾客甲", chat.getStringExtra("user_name"));

        // swipe the first row left and tap 关闭会话
        ViewGroup swiped = (ViewGroup) list(main, 1).getChildAt(0);
        // All four events share one timestamp; x goes 400, 300, 100 and up at 100, a 300 px drag
        // to the left at the row's middle height.
        long t = SystemClock.uptimeMillis();
        float y = swiped.getHeight() / 2f;
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            swiped.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], e[1], y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A positive scrollX means the row's content slid left to reveal its menu.
        assertTrue(swiped.getScrollX() > 0);
        // The menu is the row's second child, and its first child is the close button.
        TextView close = (TextView) ((ViewGroup) swiped.getChildAt(1)).getChildAt(0);
        assertEquals("关闭会话", close.getText().toString());
        close.performClick();
        await(() -> list(main, 1).getChildCount() == 1);
        assertEquals("顾客丙", text(list(main, 1).getChildAt(0), R.id.name));
        // On the server, only one session must remain for waiter "1001#1".
        List<ConversationListModel> left = api().getSessionList(signed("waiterId", "1001#1")).toBlocking().first().getData().getUserSessionList();
        assertEquals(1, left.size());

        // the last session ends elsewhere: its row goes
        assertTrue(api().endSession(signed("sessionId", left.get(0).getSessionId(), "endType", "1")).toBlocking().first().isSuccess());
        refresh(main);
        // An empty list must also show the no-data view.
        await(() -> list(main, 1).getChildCount() == 0 && main.findViewById(R.id.empty_no_data).isShown());
    }

    /**
     * Calls the first tab's pull-to-refresh callback directly instead of dragging the header.
     */
    static void refresh(MainActivity main) {
        ((PtrHandler) main.getSupportFragmentManager().findFragmentByTag("TAG_TAB_1")).onRefreshBegin(main.findViewById(R.id.pull_refresh_view));
    }

    @Test
    public void theBannerFollowsTheImStatusAndAnEmptyListShowsItsText() throws Exception {
        logIn("13800000001");
        // No customer is taken, so this agent's list starts empty.
        MainActivity main = main();
        View banner = main.findViewById(R.id.connect_state);
        View empty = main.getSupportFragmentManager().findFragmentByTag("TAG_TAB_1").getView().findViewById(R.id.empty_view);
        await(() -> empty.isShown() && main.findViewById(R.id.empty_no_data).isShown());
        // the tab fills the space between the top bar and the tabs
        View page = main.getSupportFragmentManager().findFragmentByTag("TAG_TAB_1").getView();
        // The page starts where the top bar ends and ends where the tab bar's parent begins.
        assertEquals(main.findViewById(R.id.rl_topBar).getBottom(), page.getTop());
        assertEquals(((View) main.findViewById(R.id.mainTab).getParent()).getTop(), page.getBottom());

        assertEquals(View.GONE, banner.getVisibility());
        // Cuts the network; the returned info is passed back below to restore it.
        NetworkInfo network = network(null);
        await(() -> banner.getVisibility() == View.VISIBLE);
        network(network);
        await(() -> banner.getVisibility() == View.GONE);
        // Also waits until the IM library is logged in again after reconnecting.
        await(() -> ImChatManager.getInstance().isLoggedIn());
    }

    @Test
    public void anExpiredLoginLogsOutToTheLoginScreen() throws Exception {
        // Seeds a saved login with a token, shop and waiter session that the server does not
        // accept, so the first requests meet an expired login.
        AccountPrefs.setAuthToken(app, "token of an earlier run");
        AccountPrefs.setShopId(app, "1001");
        AccountPrefs.updateSession("1001#1");
        MainActivity main = main();
        // An earlier test's chat may still listen to the IM library and show its own dialog: find this one.
        Dialog[] shown = new Dialog[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView message = d.findViewById(R.id.tips_message);
                // The dialog is matched by its message text and by being on screen, which skips
                // other dialogs that are showing.
                if (d.isShowing() && message != null && "登录已过期，请重新登录".equals(message.getText().toString())) {
                    shown[0] = d;
                }
            }
            return shown[0] != null;
        });
        Dialog dialog = shown[0];
        // By the time the dialog shows, the app is already logged out.
        assertFalse(AccountPrefs.isLoggedIn(app));
        // Confirming the dialog must lead to the login screen.
        dialog.findViewById(R.id.tips_commit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCloseAnsweredAfterAReloadMovedItsRowClosesTheChosenConversation() throws Exception {
        logIn("13800000001");
        take("20001");
        String first = sessionId;
        take("20003");
        MainActivity main = main();
        await(() -> list(main, 1).getChildCount() == 2);
        // The second row belongs to 顾客丙, taken second.
        ViewGroup row = (ViewGroup) list(main, 1).getChildAt(1);
        assertEquals("顾客丙", text(row, R.id.name));
        // The menu is opened while 顾客丙 is still in the second row, keeping a reference to its
        // close button.
        TextView close = swipeOpen(row);
        // with no IM to tell of it, 顾客甲's session ends elsewhere, and a pull to refresh drops its row
        // before the close of 顾客丙 is answered
        HelpdeskServer.setImRunning(false);
        assertTrue(api().endSession(signed("sessionId", first, "endType", "1")).toBlocking().first().isSuccess());
        refresh(main);
        // A real one-second wait lets the refresh land, so 顾客甲's row is gone and 顾客丙 is the only
        // row when close is tapped.
        Thread.sleep(1000);
        close.performClick();
        // The server list must end empty: the close has to end 顾客丙's session, even though its old
        // second position no longer exists after the reload.
        await(() -> api().getSessionList(signed("waiterId", "1001#1")).toBlocking().first().getData().getUserSessionList().isEmpty());
        await(() -> list(main, 1).getChildCount() == 0);
        // Turns IM back on after the check.
        HelpdeskServer.setImRunning(true);
    }

    /** Swipes the row left, as a finger would, and returns the 关闭会话 button of its menu. */
    static TextView swipeOpen(ViewGroup row) {
        // The same left drag as in the first test: 400, 300, 100 and up at 100, at the row's
        // middle height.
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], e[1], y, 0));
        }
        // Runs 300 ms so the row finishes sliding open before its menu is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return (TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
    }
}
