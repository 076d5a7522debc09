/*
 * Drives the login screen under Robolectric against the local HelpdeskServer that the test
 * application starts. Each test fills the phone and password fields through TestHelper.logIn and
 * taps login, then checks what follows: the toast, the account_hint text, the AccountPrefs state
 * and whether MainActivity is started. The working account is 13800000001 with password 123456.
 * The other cases cover local validation, the server refusing the password, and an answer that
 * arrives after the screen has finished.
 */
package com.priletor.helpdesk.account.activity;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.calravo.imlib.core.ImChatManager;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.ui.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.priletor.helpdesk.TestHelper.await;
import static com.priletor.helpdesk.TestHelper.logIn;
import static com.priletor.helpdesk.TestHelper.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The push token's upload is XMMessageReceiverTest's. */
    @Test
    public void goodLoginSavesAccountLogsIntoImAndOpensMain() throws Exception {
        LoginActivity login = logIn("13800000001", "123456");
        // next() idles the main looper and then waits for a started intent, so this waits out the
        // HTTP login before the finish and the saved values are checked.
        assertEquals(MainActivity.class.getName(), next(login));
        assertTrue(login.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1001#1", AccountPrefs.getWaiterId());
        assertEquals("小美", AccountPrefs.getNickName(app));
        assertTrue(AccountPrefs.isLoggedIn(app));
        // The IM login runs after the screen has already moved on, so it is awaited on its own
        // rather than asserted at once.
        await(() -> ImChatManager.getInstance().isLoggedIn());

        // A second login screen built after the success must come up with the saved phone and
        // password filled in, which shows the credentials themselves were stored, not only the
        // logged-in flag.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000001", ((TextView) again.findViewById(R.id.login_phone)).getText().toString());
        assertEquals("123456", ((TextView) again.findViewById(R.id.login_pwd)).getText().toString());
    }

    @Test
    public void emptyFieldsAndBadPhoneShowTheirMessages() {
        // Each row holds phone, password and the expected account_hint text; the last row's phone
        // has only seven digits and must fail the phone check.
        String[][] cases = {{"", "", "请填写用户名和密码"}, {"", "123456", "请填写用户名"},
                {"13800000001", "", "请填写密码"}, {"1380000", "123456", "手机号输入错误"}};
        for (String[] c : cases) {
            LoginActivity login = logIn(c[0], c[1]);
            assertEquals(c[2], ((TextView) login.findViewById(R.id.account_hint)).getText().toString());
            // No screen is started for any row, so every case stops at validation.
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    public void refusalShowsTheServersMessage() throws Exception {
        LoginActivity login = logIn("13800000001", "654321");
        // 654321 is the wrong password, so the toast must carry the server's own refusal text.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The button must be usable again after the refusal so the user can retry.
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        assertFalse(AccountPrefs.isLoggedIn(app));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aLoginAnsweredAfterTheScreenIsLeftIsDropped() throws Exception {
        LoginActivity login = logIn("13800000001", "123456");
        // Finishing right after the tap leaves the HTTP login in flight; the loop then gives it
        // about two seconds, in both real time and looper time, to answer.
        login.finish();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
        // An answer that arrives after finish must neither toast success nor mark the account
        // logged in.
        assertNotEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountPrefs.isLoggedIn(app));
    }
}
