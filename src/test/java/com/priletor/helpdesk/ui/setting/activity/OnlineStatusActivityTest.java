/*
 * Tests the online-status screen with agent 1 logged in by the @Before method. Tapping the away
 * and online rows saves the chosen presence in AccountPrefs and sends it over IM to a customer in
 * a session with this agent. The logout button opens the login screen, finishes this screen,
 * clears the saved login, logs out of IM and ends with the server's toast.
 */
package com.priletor.helpdesk.ui.setting.activity;

import android.app.Application;
import android.widget.ListView;

import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.message.PresenceStatus;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.account.activity.LoginActivity;
import com.priletor.server.Customer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.priletor.helpdesk.TestHelper.await;
import static com.priletor.helpdesk.TestHelper.logIn;
import static com.priletor.helpdesk.TestHelper.next;
import static com.priletor.helpdesk.TestHelper.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OnlineStatusActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logInAsAgent() throws Exception {
        // Runs before each test, so both tests start with a logged-in agent.
        logIn("13800000001");
    }

    @Test
    public void awayAndOnlineChangeImPresenceAndTheSavedStatus() throws Exception {
        // take gives a customer in a session with this agent, whose connection receives the
        // agent's presence updates.
        Customer customer = take("20001");
        OnlineStatusActivity screen = Robolectric.buildActivity(OnlineStatusActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.online_status_list);
        // Index 0 is ONLINE and index 1 is LEAVE, matching the rows. Rows are tapped 1 then 0, so
        // the status goes to away and then back to online.
        int[] values = {PresenceStatus.ONLINE.getValue(), PresenceStatus.LEAVE.getValue()};
        for (int row : new int[]{1, 0}) {
            list.performItemClick(null, row, row);
            assertEquals(values[row], AccountPrefs.getPresenceStatus(app));
            // The customer must receive the same presence value over IM, waiting up to 5000 ms.
            assertEquals(values[row], customer.await(18, 5000).getPresence().getStatus());
        }
    }

    /** Its toast is the server's answer to the push token's removal. */
    @Test
    public void logoutClearsTheLoginOnTheServerAndInTheAppAndOpensLogin() throws Exception {
        OnlineStatusActivity screen = Robolectric.buildActivity(OnlineStatusActivity.class).setup().get();
        screen.findViewById(R.id.logout_btn).performClick();
        assertEquals(LoginActivity.class.getName(), next(screen));
        assertTrue(screen.isFinishing());
        assertFalse(AccountPrefs.isLoggedIn(app));
        // The IM logout finishes asynchronously, so the test polls for it.
        await(() -> !ImChatManager.getInstance().isLoggedIn());
        await(() -> "清除登录信息成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
