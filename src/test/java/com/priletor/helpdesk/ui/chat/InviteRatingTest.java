package com.priletor.helpdesk.ui.chat;

import android.app.Application;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calravo.core.utils.encrypt.HashUtils;
import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.db.autogen.User;
import com.calravo.imlib.core.message.Type;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.account.model.LoginModel;
import com.priletor.helpdesk.base.data.ApiService;
import com.priletor.helpdesk.network.RequestSigner;
import com.priletor.server.Customer;
import com.priletor.server.HelpdeskServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static com.priletor.helpdesk.account.activity.LoginActivityTest.await;
import static com.priletor.helpdesk.account.activity.LoginActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11, and the chat the other jobs of issue 15 start from. */
@RunWith(RobolectricTestRunner.class)
public class InviteRatingTest {
    public static ApiService api() {
        return new LoginModel().getApiService();
    }

    public static Customer customer;
    public static String sessionId;

    /** Agent 1 logs in as the app does; the customer queues and is taken as the waiting tab does; its chat opens. */
    public static HelpDeskChatActivity openChat(String uid) throws Exception {
        logIn("13800000001", "123456");
        await(() -> ImChatManager.getInstance().isLoggedIn());
        customer = take(uid);
        User user = new User();
        user.setUserId(uid);
        user.setName("顾客");
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(HelpDeskChatActivity.class,
                HelpDeskChatActivity.createIntent(app, user, sessionId, System.currentTimeMillis())).setup().get();
    }

    /** The customer queues, says something, and agent 1 takes its session as the waiting tab does. */
    public static Customer take(String uid) throws Exception {
        Customer c = HelpdeskServer.customer(uid);
        c.say("在吗");
        await(() -> !api().getLineUpSessions(signed("shopId", "1001")).toBlocking().first().getData().getLineUpList().isEmpty());
        sessionId = api().getLineUpSessions(signed("shopId", "1001")).toBlocking().first().getData().getLineUpList().get(0).getSessionId();
        assertTrue(api().takeSession(signed("waiterId", "1001#1", "sessionId", sessionId)).toBlocking().first().isSuccess());
        return c;
    }

    /** Logs agent 2 in over HTTP, as the login screen would on another device. */
    public static void logInAgent2() {
        assertTrue(api().login(signed("loginName", "13800000002", "password", HashUtils.hash("123456"))).toBlocking().first().isSuccess());
    }

    public static Map<String, String> signed(String... kv) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        return RequestSigner.buildSignedParams(p);
    }

    /** The laid-out row of the list showing the text, or null. */
    public static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) if (has(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    private static boolean has(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Taps the chat's top-bar "more" icon and then the menu entry. */
    public static void menu(HelpDeskChatActivity chat, int entry) {
        chat.topBarView.getRightImageView().performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(entry).performClick();
    }

    @After
    public void closeCustomer() throws Exception {
        close();
    }

    public static void close() throws Exception {
        if (customer != null) customer.close();
        customer = null;
    }

    @Test
    public void confirmingTheDialogInvitesTheCustomerAndASecondInvitationIsRefused() throws Exception {
        HelpDeskChatActivity chat = openChat("20001");
        for (String toast : new String[]{"发送邀评成功啦~", "已经邀请过评价了"}) {
            menu(chat, R.id.rl_invite_evaluate_container);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing() && dialog.findViewById(R.id.rating_bar) != null);
            dialog.findViewById(R.id.confirm_evaluate_tv).performClick();
            assertTrue(!dialog.isShowing());
            await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        }
        com.calravo.imlib.core.protocol.Body.Message m;
        do m = customer.await(15, 5000); while (m != null && m.getChatMsg().getMsgFormat() != Type.MARK_CUSTOMER.getValue());
        assertEquals("请对本次服务进行评价", m.getChatMsg().getContent());

        menu(chat, R.id.rl_invite_evaluate_container);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_evaluate_tv).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
