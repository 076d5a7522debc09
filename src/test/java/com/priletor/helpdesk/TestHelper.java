package com.priletor.helpdesk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.core.utils.encrypt.HashUtils;
import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.db.autogen.User;
import com.calravo.imlib.core.protocol.Body;
import com.priletor.helpdesk.account.activity.LoginActivity;
import com.priletor.helpdesk.account.bean.LoginData;
import com.priletor.helpdesk.account.model.LoginResponse;
import com.priletor.helpdesk.account.model.LoginModel;
import com.priletor.helpdesk.base.data.ApiService;
import com.priletor.helpdesk.module.SessionWaitModel;
import com.priletor.helpdesk.network.RequestSigner;
import com.priletor.helpdesk.ui.chat.HelpDeskChatActivity;
import com.priletor.helpdesk.ui.main.activity.MainActivity;
import com.priletor.server.Customer;
import com.priletor.server.HelpdeskServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share beside the host's part: waiting, the stand-in's signed API, the login and a customer's chat. */
public class TestHelper {
    /** The customer of the session take() took last, and that session. */
    public static Customer customer;
    public static String sessionId;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, moving its clock a little, until the condition holds (at most 15 s). */
    public static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.nanoTime() + 15_000_000_000L; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The phone's active network becomes this one (null: none), with the broadcast the system sends; returns the one before. */
    public static NetworkInfo network(NetworkInfo active) {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo before = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(active);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return before;
    }

    /** The class name of the screen the activity starts next (the looper run first, as after a tap). */
    public static String next(Activity activity) throws Exception {
        Intent[] next = {null};
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    public static ApiService api() {
        return new LoginModel().getApiService();
    }

    public static Map<String, String> signed(String... kv) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        return RequestSigner.buildSignedParams(p);
    }

    /** Fills in the login screen and taps the login button. */
    public static LoginActivity logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.login_pwd)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** Logs the agent in on the login screen (password 123456) and waits for the main screen and the IM login. */
    public static void logIn(String phone) throws Exception {
        assertEquals(MainActivity.class.getName(), next(logIn(phone, "123456")));
        await(() -> ImChatManager.getInstance().isLoggedIn());
    }

    /** Logs the agent in over HTTP, as the app does on another device, and returns the login's answer. */
    public static LoginData logInElsewhere(String phone) {
        LoginResponse answer = api().login(signed("loginName", phone, "password", HashUtils.hash("123456"))).toBlocking().first();
        assertTrue(answer.isSuccess());
        return answer.getData();
    }

    /** Waits for customer uid in the queue of shop 1001 and returns its waiting session's id. */
    public static String queued(String uid) throws Exception {
        String[] id = {null};
        await(() -> {
            for (SessionWaitModel s : api().getLineUpSessions(signed("shopId", "1001")).toBlocking().first().getData().getLineUpList()) {
                if (s.getUserModel().getUid().equals(uid)) id[0] = s.getSessionId();
            }
            return id[0] != null;
        });
        return id[0];
    }

    /** Customer uid queues and says 在吗, and agent 1001#1 takes the session as the waiting tab does. */
    public static Customer take(String uid) throws Exception {
        customer = HelpdeskServer.customer(uid);
        customer.say("在吗");
        sessionId = queued(uid);
        assertTrue(api().takeSession(signed("waiterId", "1001#1", "sessionId", sessionId)).toBlocking().first().isSuccess());
        return customer;
    }

    /** The chat of the session taken last, opened as the waiting tab opens it, once it shows 在吗. */
    public static ActivityController<HelpDeskChatActivity> chat() throws Exception {
        User user = new User();
        user.setUserId(customer.uid);
        user.setName("顾客");
        ActivityController<HelpDeskChatActivity> chat = Robolectric.buildActivity(HelpDeskChatActivity.class,
                HelpDeskChatActivity.createIntent(app(), user, sessionId, System.currentTimeMillis())).setup();
        await(() -> row(chat.get().findViewById(com.calravo.imlib.R.id.chat_list), "在吗") != null);
        return chat;
    }

    /** Agent 13800000001 logs in, takes customer uid and opens its chat. */
    public static HelpDeskChatActivity openChat(String uid) throws Exception {
        logIn("13800000001");
        take(uid);
        return chat().get();
    }

    /** The list laid out tall enough to show every row. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 6000);
        return list;
    }

    /** The row of the list (laid out) with a text view showing the text, or null. */
    public static View row(RecyclerView list, String text) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) if (has(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    private static boolean has(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The customer's next chat message with this content, or null after 5 s without one. */
    public static Body.Message heard(Customer c, String content) throws InterruptedException {
        Body.Message m;
        do m = c.await(15, 5000); while (m != null && !content.equals(m.getChatMsg().getContent()));
        return m;
    }
}
