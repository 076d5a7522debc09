package com.priletor.helpdesk.ui.setting.activity;

import android.app.Application;
import android.widget.ListView;

import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.message.PresenceStatus;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.account.activity.LoginActivity;
import com.priletor.helpdesk.ui.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.priletor.helpdesk.account.activity.LoginActivityTest.agent;
import static com.priletor.helpdesk.account.activity.LoginActivityTest.await;
import static com.priletor.helpdesk.account.activity.LoginActivityTest.logIn;
import static com.priletor.helpdesk.ui.splash.SplashActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OnlineStatusActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logInAsAgent() throws Exception {
        assertEquals(MainActivity.class.getName(), next(logIn("13800000001", "123456")));
        await(() -> ImChatManager.getInstance().isLoggedIn() && agent("1001#1").getString("pushToken") != null);
    }

    @Test
    public void awayAndOnlineChangeImPresenceAndTheSavedStatus() throws Exception {
        OnlineStatusActivity screen = Robolectric.buildActivity(OnlineStatusActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.online_status_list);
        int[] values = {PresenceStatus.ONLINE.getValue(), PresenceStatus.LEAVE.getValue()};
        for (int row : new int[]{1, 0}) {
            list.performItemClick(null, row, row);
            assertEquals(values[row], AccountPrefs.getPresenceStatus(app));
            await(() -> Integer.valueOf(values[row]).equals(agent("1001#1").getInteger("presence")));
        }
    }

    @Test
    public void logoutClearsTheLoginOnTheServerAndInTheAppAndOpensLogin() throws Exception {
        OnlineStatusActivity screen = Robolectric.buildActivity(OnlineStatusActivity.class).setup().get();
        screen.findViewById(R.id.logout_btn).performClick();
        assertEquals(LoginActivity.class.getName(), next(screen));
        assertTrue(screen.isFinishing());
        assertFalse(AccountPrefs.isLoggedIn(app));
        await(() -> agent("1001#1").getString("pushToken") == null && !ImChatManager.getInstance().isLoggedIn());
        await(() -> "清除登录信息成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
