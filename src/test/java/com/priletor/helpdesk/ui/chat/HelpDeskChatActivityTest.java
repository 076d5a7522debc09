package com.priletor.helpdesk.ui.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.core.utils.encrypt.HashUtils;
import com.calravo.imlib.R;
import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.callback.SessionListener;
import com.calravo.imlib.core.db.autogen.User;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.Status;
import com.calravo.imlib.ui.chat.ChatPresenter;
import com.priletor.helpdesk.account.AccountHelper;
import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.account.model.LoginModel;
import com.priletor.helpdesk.base.data.ApiService;
import com.priletor.helpdesk.network.RequestSigner;
import com.priletor.helpdesk.webview.CustomWebViewActivity;
import com.priletor.helpdesk.webview.WebViewParams;
import com.priletor.helpdesk.widget.tipsDialog.TipsDialog;
import com.priletor.server.Customer;
import com.priletor.server.HelpdeskServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpDeskChatActivityTest {
    static ApiService api() {
        return new LoginModel().getApiService();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }
    public static Customer customer;
    static String sessionId;

    /**
     * Logs the agent in over HTTP and into IM as LoginPresenter does, the customer queues and
     * says something, and the agent takes the waiting session as the waiting tab does.
     */
    public static void takeSession() throws Exception {
        await(() -> !shadowOf(app()).getBoundServiceConnections().isEmpty());
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        new AccountHelper().saveLoginInfo(Robolectric.buildActivity(Activity.class).get(),
                api().login(signed("loginName", "13800000001", "password", HashUtils.hash("123456"))).toBlocking().first());
        final boolean[] loggedIn = {false};
        ImChatManager.getInstance().loginWithCallback(new SessionListener() {
            public void onSuccess() {
                loggedIn[0] = true;
            }

            public void onError(int code, String msg) {
            }
        });
        await(() -> loggedIn[0]);
        customer = HelpdeskServer.customer("20001");
        customer.say("在吗");
        sessionId = api().getLineUpSessions(signed("shopId", AccountPrefs.getShopId(app()))).toBlocking().first()
                .getData().getLineUpList().get(0).getSessionId();
        assertTrue(api().takeSession(signed("waiterId", AccountPrefs.getWaiterId(), "sessionId", sessionId))
                .toBlocking().first().isSuccess());
    }

    /** Opens the chat as the waiting tab does after accepting, and waits for the IM login and the history. */
    public static ActivityController<HelpDeskChatActivity> open() throws Exception {
        User user = new User();
        user.setUserId("20001");
        user.setName("顾客");
        Intent intent = HelpDeskChatActivity.createIntent(app(), user, sessionId, System.currentTimeMillis());
        ActivityController<HelpDeskChatActivity> chat = Robolectric.buildActivity(HelpDeskChatActivity.class, intent).setup();
        await(() -> shown(chat.get(), "在吗") != null);
        return chat;
    }

    static Map<String, String> signed(String... kv) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        return RequestSigner.buildSignedParams(p);
    }

    public static List<MessageContent> messages(Activity chat) {
        return ((ChatPresenter) ((HelpDeskChatActivity) chat).getPresenter()).getMessages();
    }

    /** The chat list laid out tall enough to show every row. */
    static RecyclerView list(Activity chat) {
        RecyclerView list = chat.findViewById(R.id.chat_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 6000);
        return list;
    }

    public static View row(Activity chat, int position) {
        return list(chat).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of the chat list showing the text, or null. */
    static View shown(Activity chat, String text) {
        RecyclerView list = list(chat);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (find(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    public static void await(Callable<Boolean> done) throws Exception {
        for (long end = System.nanoTime() + 10_000_000_000L; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @After
    public void closeCustomer() throws Exception {
        if (customer != null) customer.close();
    }

    @Test
    public void historySendReceiveTypingAndDraft() throws Exception {
        takeSession();
        ActivityController<HelpDeskChatActivity> controller = open();
        HelpDeskChatActivity chat = controller.get();
        assertEquals("顾客", chat.topBarView.getMiddleTextView().getText().toString());

        chat.messageEdit.setText(" 您好 ");
        chat.findViewById(R.id.btn_send_message).performClick();
        assertEquals("", chat.messageEdit.getText().toString());
        MessageContent sent = messages(chat).get(messages(chat).size() - 1);
        assertEquals("您好", sent.getContent());
        await(() -> sent.getSendStatus() == Status.SUCCESS);
        Customer c = customer;
        assertNotNull(await(c, "您好"));

        customer.typing();
        await(() -> "正在输入...".equals(chat.topBarView.getMiddleTextView().getText().toString()));
        customer.say("我的订单呢");
        await(() -> shown(chat, "我的订单呢") != null);

        chat.messageEdit.setText("稍等");
        controller.pause().stop().destroy();
        HelpDeskChatActivity again = open().get();
        await(() -> "稍等".equals(again.messageEdit.getText().toString()));
        assertNotNull(shown(again, "您好"));
    }

    @Test
    public void theServerClosingTheSessionShowsItsDialog() throws Exception {
        takeSession();
        HelpDeskChatActivity chat = open().get();
        customer.leave();
        await(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog && ShadowDialog.getLatestDialog().isShowing());
        TipsDialog dialog = (TipsDialog) ShadowDialog.getLatestDialog();
        assertEquals("会话已关闭", ((TextView) dialog.findViewById(com.priletor.helpdesk.R.id.tips_message)).getText().toString());
        dialog.findViewById(com.priletor.helpdesk.R.id.tips_commit).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void aProductCardFromTheCustomerOpensItsLink() throws Exception {
        takeSession();
        HelpDeskChatActivity chat = open().get();
        customer.send(9, "[商品]", "", "{\"type\":1,\"native_info\":{\"productName\":\"保温杯\",\"productPrice\":\"39\","
                + "\"productType\":1,\"jumpUrl\":\"http://127.0.0.1/item?id=7\"}}");
        await(() -> shown(chat, "保温杯") != null);
        assertNotNull(shown(chat, "价格:¥39"));
        shown(chat, "保温杯").findViewById(R.id.product_container).performClick();
        Intent web = shadowOf(chat).getNextStartedActivity();
        assertEquals(CustomWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/item?id=7", ((WebViewParams) web.getSerializableExtra("params")).getUrl());
    }

    /** The customer's next chat message with this content (or any content if null). */
    static com.calravo.imlib.core.protocol.Body.Message await(Customer c, String content) throws InterruptedException {
        com.calravo.imlib.core.protocol.Body.Message m;
        do {
            m = c.await(15, 5000);
        } while (m != null && content != null && !content.equals(m.getChatMsg().getContent()));
        return m;
    }
}
