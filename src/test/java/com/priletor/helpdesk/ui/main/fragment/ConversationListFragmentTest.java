package com.priletor.helpdesk.ui.main.fragment;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.callback.NetworkStatus;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.account.activity.LoginActivity;
import com.priletor.helpdesk.network.RequestSigner;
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

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationListFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Idles the main looper (moving its clock a little) until the condition holds (bounded). */
    static void await(Callable<Boolean> condition) throws Exception {
        boolean held = condition.call();
        for (int i = 0; i < 150 && !held; i++, held = condition.call()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(40);
        }
        assertTrue(held);
    }

    /** Logs the agent in on the login screen and waits for IM. */
    static void logIn(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.login_pwd)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        await(() -> shadowOf(login).getNextStartedActivity() != null);
        await(() -> ImChatManager.getInstance().isLoggedIn());
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A signed call to the server stand-in, as another client of the agent's account would make it. */
    static JSONObject post(String api, String... kv) throws Exception {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : RequestSigner.buildSignedParams(p).entrySet()) {
            body.append(body.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(HelpdeskServer.baseUrl() + api).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** Queues customer uid and returns its waiting session id. */
    static String queue(String uid) throws Exception {
        Customer customer = HelpdeskServer.customer(uid);
        for (int i = 0; i < 20 && !post("session/listLineUpSession", "shopId", "1001").toString().contains(uid); i++) Thread.sleep(100);
        for (Object o : post("session/listLineUpSession", "shopId", "1001").getJSONObject("data").getJSONArray("lineUpList")) {
            if (((JSONObject) o).getJSONObject("userModel").getString("uid").equals(uid)) {
                customers.put(uid, customer);
                return ((JSONObject) o).getString("sessionId");
            }
        }
        throw new AssertionError(uid + " not queued");
    }

    static final Map<String, Customer> customers = new HashMap<>();

    /** The list of a tab, laid out so that its rows exist as views. */
    static RecyclerView list(MainActivity main, int tab) {
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("TAG_TAB_" + tab).getView().findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return list;
    }

    /** Taps a tab of the main screen. */
    static void tab(MainActivity main, int tab) {
        main.findViewById(new int[]{R.id.mainTab1, R.id.mainTab2, R.id.mainTab3}[tab - 1]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void sessionsLoadRefreshFollowMessagesOpenTheChatAndCloseBySwipe() throws Exception {
        logIn("13800000001");
        String first = queue("20001");
        customers.get("20001").say("你好");
        post("session/takeSession", "waiterId", "1001#1", "sessionId", first);
        MainActivity main = main();
        await(() -> list(main, 1).getChildCount() == 1);
        View row = list(main, 1).getChildAt(0);
        assertEquals("顾客甲", text(row, R.id.name));
        assertEquals("你好", text(row, R.id.message));

        // a second session taken elsewhere shows after a pull to refresh
        post("session/takeSession", "waiterId", "1001#1", "sessionId", queue("20002"));
        ((PtrHandler) main.getSupportFragmentManager().findFragmentByTag("TAG_TAB_1")).onRefreshBegin(main.findViewById(R.id.pull_refresh_view));
        await(() -> list(main, 1).getChildCount() == 2);

        customers.get("20001").say("在吗");
        await(() -> "在吗".equals(text(list(main, 1).getChildAt(0), R.id.message)));

        list(main, 1).getChildAt(0).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpDeskChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(first, chat.getStringExtra("sessionId"));
        assertEquals("20001", JSON.parseObject(chat.getStringExtra("query")).getString("targetId"));
        assertEquals("顾客甲", chat.getStringExtra("user_name"));

        // swipe the first row left and tap 关闭会话
        ViewGroup swiped = (ViewGroup) list(main, 1).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float y = swiped.getHeight() / 2f;
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            swiped.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], e[1], y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(swiped.getScrollX() > 0);
        TextView close = (TextView) ((ViewGroup) swiped.getChildAt(1)).getChildAt(0);
        assertEquals("关闭会话", close.getText().toString());
        close.performClick();
        await(() -> list(main, 1).getChildCount() == 1);
        assertEquals("顾客乙", text(list(main, 1).getChildAt(0), R.id.name));
        assertEquals(1, post("session/userSessionList", "waiterId", "1001#1").getJSONObject("data").getJSONArray("userSessionList").size());
    }

    @Test
    public void theBannerFollowsTheImStatusAndAnEmptyListShowsItsText() throws Exception {
        logIn("13800000001");
        MainActivity main = main();
        View banner = main.findViewById(R.id.connect_state);
        View empty = main.getSupportFragmentManager().findFragmentByTag("TAG_TAB_1").getView().findViewById(R.id.empty_view);
        await(() -> empty.isShown() && main.findViewById(R.id.empty_no_data).isShown());
        assertEquals(View.GONE, banner.getVisibility());
        ImChatManager.getInstance().getCallbackHub().dispatchNetworkStatus(NetworkStatus.DISCONNECTED);
        await(() -> banner.getVisibility() == View.VISIBLE);
        ImChatManager.getInstance().getCallbackHub().dispatchNetworkStatus(NetworkStatus.CONNECTED);
        await(() -> banner.getVisibility() == View.GONE);
        await(() -> ImChatManager.getInstance().isLoggedIn());
    }

    @Test
    public void anExpiredLoginLogsOutToTheLoginScreen() throws Exception {
        AccountPrefs.setAuthToken(app, "token of an earlier run");
        AccountPrefs.setShopId(app, "1001");
        AccountPrefs.updateSession("1001#1");
        MainActivity main = main();
        // An earlier test's chat may still listen to the IM library and show its own dialog: find this one.
        Dialog[] shown = new Dialog[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView message = d.findViewById(R.id.tips_message);
                if (d.isShowing() && message != null && "登录已过期，请重新登录".equals(message.getText().toString())) {
                    shown[0] = d;
                }
            }
            return shown[0] != null;
        });
        Dialog dialog = shown[0];
        assertFalse(AccountPrefs.isLoggedIn(app));
        dialog.findViewById(R.id.tips_commit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
