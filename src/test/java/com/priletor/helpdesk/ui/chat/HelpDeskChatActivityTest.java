/*
 * Exercises the chat screen end to end. An agent logs in through the login screen, TestHelper.take
 * has a HelpdeskServer customer queue and the agent take the session, and chat() opens
 * HelpDeskChatActivity once the customer's first message 在吗 is listed. The tests then act on both
 * sides: on the customer's connection through Customer (say, send, typing, leave, close) and on
 * the server's IM side through setImRunning. They check results through the presenter's message
 * list and the laid-out RecyclerView rows. TestHelper.customer and sessionId are static and set by
 * take, so take must run before chat() or any use of customer.
 */
package com.priletor.helpdesk.ui.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calravo.imlib.R;
import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.db.autogen.User;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.ProductMessage;
import com.calravo.imlib.core.message.Status;
import com.calravo.imlib.ui.chat.ChatPresenter;
import com.priletor.helpdesk.webview.CustomWebViewActivity;
import com.priletor.helpdesk.webview.WebViewParams;
import com.priletor.helpdesk.widget.tipsDialog.TipsDialog;
import com.priletor.server.Customer;
import com.priletor.server.HelpdeskServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import static com.priletor.helpdesk.TestHelper.api;
import static com.priletor.helpdesk.TestHelper.app;
import static com.priletor.helpdesk.TestHelper.await;
import static com.priletor.helpdesk.TestHelper.chat;
import static com.priletor.helpdesk.TestHelper.customer;
import static com.priletor.helpdesk.TestHelper.heard;
import static com.priletor.helpdesk.TestHelper.logIn;
import static com.priletor.helpdesk.TestHelper.logInElsewhere;
import static com.priletor.helpdesk.TestHelper.network;
import static com.priletor.helpdesk.TestHelper.openChat;
import static com.priletor.helpdesk.TestHelper.row;
import static com.priletor.helpdesk.TestHelper.sessionId;
import static com.priletor.helpdesk.TestHelper.signed;
import static com.priletor.helpdesk.TestHelper.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpDeskChatActivityTest {

    public static List<MessageContent> messages(Activity chat) {
        // Reads the presenter's own list, which holds messages with their send status and packet
        // id before they appear as rows.
        return ((ChatPresenter) ((HelpDeskChatActivity) chat).getPresenter()).getMessages();
    }

    /** The row of the chat list showing the text, or null. */
    static View shown(Activity chat, String text) {
        // row first lays the list out 6000 px tall, so rows beyond a normal screen height are
        // found too.
        return row(chat.findViewById(R.id.chat_list), text);
    }

    @Test
    public void historySendReceiveTypingAndDraft() throws Exception {
        logIn("13800000001");
        take("20001");
        ActivityController<HelpDeskChatActivity> controller = chat();
        HelpDeskChatActivity chat = controller.get();
        assertEquals("顾客", chat.topBarView.getMiddleTextView().getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // a typing notice goes out at most every 5 s
        chat.messageEdit.setText(" 您好 ");
        // Putting text in the box must send the customer a notice within 5 s; the six idle seconds
        // before it keep the 5 s throttle from holding that notice back.
        assertNotNull(customer.await(17, 5000));
        chat.findViewById(R.id.btn_send_message).performClick();
        // Sending clears the box, and the listed message is the trimmed text without the
        // surrounding spaces.
        assertEquals("", chat.messageEdit.getText().toString());
        MessageContent sent = messages(chat).get(messages(chat).size() - 1);
        assertEquals("您好", sent.getContent());
        // The send status changes asynchronously, so SUCCESS is awaited rather than asserted.
        await(() -> sent.getSendStatus() == Status.SUCCESS);
        assertNotNull(heard(customer, "您好"));
        // The history load and the live messages together must not list the customer's first
        // message twice.
        onlyOnce(chat, "在吗");

        customer.typing();
        await(() -> "正在输入...".equals(chat.topBarView.getMiddleTextView().getText().toString()));
        customer.say("我的订单呢");
        await(() -> shown(chat, "我的订单呢") != null);

        chat.messageEdit.setText("稍等");
        // Destroying the screen with text still in the box and reopening the chat must bring back
        // the draft as well as the history, including the sent 您好.
        controller.pause().stop().destroy();
        HelpDeskChatActivity again = chat().get();
        await(() -> "稍等".equals(again.messageEdit.getText().toString()));
        assertNotNull(shown(again, "您好"));
    }

    /** Each message is listed once (by its server id), the one with this text too. */
    public static void onlyOnce(Activity chat, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        List<MessageContent> listed = messages(chat);
        // Messages with packet id 0 have no server id yet and are left out, so only duplicates
        // among messages the server has numbered fail the check.
        long[] ids = listed.stream().mapToLong(MessageContent::getPacketId).filter(id -> id != 0).toArray();
        assertEquals(ids.length, LongStream.of(ids).distinct().count());
        // The text must appear exactly once; if it were listed from both the history and a live
        // delivery, the count would be 2 and the test would fail.
        assertEquals(1, listed.stream().filter(m -> text.equals(m.getContent())).count());
    }

    @Test
    public void messagesThatReachedTheServerWhileThePhoneWasOfflineAreListedOnTheNextOpen() throws Exception {
        logIn("13800000001");
        take("20001");
        ActivityController<HelpDeskChatActivity> controller = chat();
        // agentOnline queries the manual switch list as waiter 1001#2, which needs this second
        // agent's login.
        logInElsewhere("13800000002");
        // With no active network, the server must stop listing 1001#1; the network info from
        // before is kept so it can be restored.
        NetworkInfo network = network(null);
        await(() -> !agentOnline());
        // Both messages reach the server while the agent is offline: a plain text and a product
        // card built from JSON.
        customer.say("订单号123");
        customer.send(9, "[商品]", "", "{\"type\":1,\"native_info\":{\"productName\":\"保温杯\",\"productPrice\":\"39\"}}");
        network(network);
        await(HelpDeskChatActivityTest::agentOnline);

        // Only a fresh open is checked: the offline messages must show as rows, be listed once,
        // and come after the earlier 在吗.
        controller.pause().stop().destroy();
        HelpDeskChatActivity again = chat().get();
        await(() -> shown(again, "订单号123") != null && shown(again, "保温杯") != null);
        onlyOnce(again, "订单号123");
        List<String> texts = messages(again).stream().map(MessageContent::getContent).collect(Collectors.toList());
        assertTrue(texts.indexOf("在吗") < texts.indexOf("订单号123"));
    }

    private static boolean agentOnline() {
        return api().getManualSwitchList(signed("waiterId", "1001#2")).toBlocking().first().getData().getManualSwitchList()
                .stream().anyMatch(w -> w.getUid().equals("1001#1"));
    }

    @Test
    public void afterAnImOutageReLoginLogsInAgainAndTheFailedMessageIsResent() throws Exception {
        HelpDeskChatActivity chat = openChat("20001");
        // With the server's IM side stopped, the send cannot get through and the app's reconnect
        // attempts begin.
        HelpdeskServer.setImRunning(false);
        chat.messageEdit.setText("还在吗");
        chat.findViewById(R.id.btn_send_message).performClick();
        MessageContent sent = messages(chat).get(messages(chat).size() - 1);
        // the reconnects (about 20 s) run out: the app counts itself logged out and offers 重新登陆
        TipsDialog dialog = null;
        // Each round moves looper time on by 500 ms and sleeps briefly in real time, for at most
        // 30 s. It scans every shown dialog for the TipsDialog whose tips_message begins with the
        // connection-failure text.
        for (long end = System.nanoTime() + 30_000_000_000L; dialog == null; Thread.sleep(20)) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                TextView message = shown.findViewById(com.priletor.helpdesk.R.id.tips_message);
                if (shown.isShowing() && message != null && message.getText().toString().startsWith("服务器连接失败，请重试")) {
                    dialog = (TipsDialog) shown;
                }
            }
        }
        // Once the reconnects run out, the app counts itself logged out of IM and the pending send
        // is marked FAIL.
        assertFalse(ImChatManager.getInstance().isLoggedIn());
        await(() -> sent.getSendStatus() == Status.FAIL);

        HelpdeskServer.setImRunning(true);
        // The old customer connection is closed and a fresh Customer for 20001 is opened to
        // receive the resend.
        customer.close();
        Customer back = HelpdeskServer.customer("20001");
        // Tapping the dialog's commit button is the re-login, and the IM login is awaited before
        // the retry.
        dialog.findViewById(com.priletor.helpdesk.R.id.tips_commit).performClick();
        await(() -> ImChatManager.getInstance().isLoggedIn());
        // Tapping the failed row's status icon resends it, and the new customer connection must
        // receive the same text.
        row(chat.findViewById(R.id.chat_list), "还在吗").findViewById(R.id.msg_status).performClick();
        assertNotNull(heard(back, "还在吗"));
        back.say("我在");
        await(() -> shown(chat, "我在") != null);
        back.close();
    }

    @Test
    public void theServerClosingTheSessionShowsItsDialog() throws Exception {
        HelpDeskChatActivity chat = openChat("20001");
        // The customer leaving must reach the screen as a TipsDialog with the 会话已关闭 message.
        customer.leave();
        await(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog && ShadowDialog.getLatestDialog().isShowing());
        TipsDialog dialog = (TipsDialog) ShadowDialog.getLatestDialog();
        assertEquals("会话已关闭", ((TextView) dialog.findViewById(com.priletor.helpdesk.R.id.tips_message)).getText().toString());
        dialog.findViewById(com.priletor.helpdesk.R.id.tips_commit).performClick();
        // The commit button dismisses the dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void aProductCardFromTheCustomerOpensItsLink() throws Exception {
        HelpDeskChatActivity chat = openChat("20001");
        // native_info supplies the name, the price and the jumpUrl that the card shows and opens.
        customer.send(9, "[商品]", "", "{\"type\":1,\"native_info\":{\"productName\":\"保温杯\",\"productPrice\":\"39\","
                + "\"productType\":1,\"jumpUrl\":\"http://127.0.0.1/item?id=7\"}}");
        await(() -> shown(chat, "保温杯") != null);
        // The price row is built from productPrice 39, with its label and currency sign added.
        assertNotNull(shown(chat, "价格:¥39"));
        shown(chat, "保温杯").findViewById(R.id.product_container).performClick();
        Intent web = shadowOf(chat).getNextStartedActivity();
        assertEquals(CustomWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The jumpUrl reaches the in-app web view unchanged, inside a WebViewParams extra.
        assertEquals("http://127.0.0.1/item?id=7", ((WebViewParams) web.getSerializableExtra("params")).getUrl());
    }

    @Test
    public void aChatOpenedWithoutItsCustomerShowsTheErrorAndLeaves() {
        // a screen that finishes in onCreate goes on to onDestroy alone
        ActivityController<HelpDeskChatActivity> chat = Robolectric.buildActivity(HelpDeskChatActivity.class,
                HelpDeskChatActivity.createIntent(app(), new User(), "1", 0L)).create();
        // A User without an id fails the screen's check in onCreate, so only create() is run and
        // the screen finishes there.
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(chat.get().isFinishing());
        chat.destroy();
    }

    @Test
    public void aNewIntentWithoutAProductDropsTheEarlierChatsProductCard() throws Exception {
        logIn("13800000001");
        take("20001");
        User user = new User();
        user.setUserId(customer.uid);
        // The query extra makes the screen add a product card; the second intent lacks it and must
        // leave no card once the list is reloaded with 在吗.
        Intent product = HelpDeskChatActivity.createIntent(app(), user, sessionId, System.currentTimeMillis())
                .putExtra("query", "{\"customerId\":\"20001\",\"messageType\":\"product\",\"productName\":\"保温杯\"}");
        ActivityController<HelpDeskChatActivity> controller = Robolectric.buildActivity(HelpDeskChatActivity.class, product).setup();
        await(() -> messages(controller.get()).stream().anyMatch(m -> m instanceof ProductMessage));
        controller.newIntent(HelpDeskChatActivity.createIntent(app(), user, sessionId, System.currentTimeMillis()));
        await(() -> messages(controller.get()).stream().anyMatch(m -> "在吗".equals(m.getContent())));
        assertFalse(messages(controller.get()).stream().anyMatch(m -> m instanceof ProductMessage));
    }

    @Test
    public void anImageTextCardOpensTheProductOfItsIdParameterInTheShopApp() throws Exception {
        HelpDeskChatActivity chat = openChat("20001");
        // the shop's app, which opens purchase:// links
        ComponentName shop = new ComponentName("com.shop.example", "com.shop.example.WelcomeActivity");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addDataScheme("purchase");
        // Registering an activity with a VIEW filter for the purchase scheme makes the link
        // resolvable, so the tap starts that app and not the web view.
        shadowOf(chat.getPackageManager()).addActivityIfNotPresent(shop);
        shadowOf(chat.getPackageManager()).addIntentFilterForActivity(shop, links);
        customer.send(9, "[商品]", "", "{\"type\":1,\"image_text\":{\"description\":\"保温杯\",\"price\":\"39\","
                + "\"url\":\"http://127.0.0.1/item?pid=3&id=7&from=chat\"}}");
        await(() -> shown(chat, "保温杯") != null);
        shown(chat, "保温杯").findViewById(R.id.product_container).performClick();
        Intent product = shadowOf(chat).getNextStartedActivity();
        assertEquals("purchase", product.getData().getScheme());
        // The link's query parameter is JSON whose productId comes from the card url's id
        // parameter, 7, and not from pid=3 or from the parameter.
        assertEquals("7", JSON.parseObject(product.getData().getQueryParameter("query")).getString("productId"));
    }
}
