package com.priletor.helpdesk.account.activity;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calravo.imlib.core.ImChatManager;
import com.priletor.helpdesk.AppPreferences;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.account.presenter.LoginPresenter;
import com.priletor.helpdesk.ui.main.activity.MainActivity;
import com.priletor.server.HelpdeskServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.priletor.helpdesk.ui.splash.SplashActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Fills in the login screen and taps the login button. */
    public static LoginActivity logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.login_pwd)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** Idles the main looper until the condition holds (bounded). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /** An agent as the running server stand-in keeps it. */
    @SuppressWarnings("unchecked")
    public static JSONObject agent(String uid) throws Exception {
        Field running = HelpdeskServer.class.getDeclaredField("running"), agents = HelpdeskServer.class.getDeclaredField("agents");
        running.setAccessible(true);
        agents.setAccessible(true);
        return ((Map<String, JSONObject>) agents.get(running.get(null))).get(uid);
    }

    @Test
    public void goodLoginSavesAccountSendsPushTokenLogsIntoImAndOpensMain() throws Exception {
        LoginActivity login = logIn("13800000001", "123456");
        assertEquals(MainActivity.class.getName(), next(login));
        assertTrue(login.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1001#1", AccountPrefs.getWaiterId());
        assertEquals("小美", AccountPrefs.getNickName(app));
        assertTrue(AccountPrefs.isLoggedIn(app));
        String token = AppPreferences.getInstance().getPushToken(app);
        await(() -> token.equals(agent("1001#1").getString("pushToken")));
        await(() -> ImChatManager.getInstance().isLoggedIn());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800000001", ((TextView) again.findViewById(R.id.login_phone)).getText().toString());
        assertEquals("123456", ((TextView) again.findViewById(R.id.login_pwd)).getText().toString());
    }

    @Test
    public void emptyFieldsAndBadPhoneShowTheirMessages() {
        String[][] cases = {{"", "", "请填写用户名和密码"}, {"", "123456", "请填写用户名"},
                {"13800000001", "", "请填写密码"}, {"1380000", "123456", "手机号输入错误"}};
        for (String[] c : cases) {
            LoginActivity login = logIn(c[0], c[1]);
            assertEquals(c[2], ((TextView) login.findViewById(R.id.account_hint)).getText().toString());
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    @Test
    public void refusalShowsTheServersMessageAndANullAnswerDoesNotCrash() throws Exception {
        LoginActivity login = logIn("13800000001", "654321");
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        assertFalse(AccountPrefs.isLoggedIn(app));

        ((LoginPresenter) login.getPresenter()).onLoginFailed(null);
        assertEquals("登录失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
