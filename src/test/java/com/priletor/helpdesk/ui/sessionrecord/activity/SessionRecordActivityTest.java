/*
 * Tests the session record screen, which shows the transcript of an ended session and lets the
 * agent call that customer back. open logs agent 1 in, looks the session up in the server's
 * history, and builds SessionRecordActivity with those extras. The tests wait for transcript rows
 * and then drive a call back, checking the started chat, the busy-customer toast, or the loading
 * of older records after a downward fling. The failure case stops the server and expects the load
 * and call-back failure toasts.
 */
package com.priletor.helpdesk.ui.sessionrecord.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.calravo.imlib.core.message.Status;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.module.HistorySessionModel;
import com.priletor.helpdesk.ui.chat.HelpDeskChatActivity;
import com.priletor.server.Customer;
import com.priletor.server.HelpdeskServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.priletor.helpdesk.TestHelper.api;
import static com.priletor.helpdesk.TestHelper.await;
import static com.priletor.helpdesk.TestHelper.logIn;
import static com.priletor.helpdesk.TestHelper.logInElsewhere;
import static com.priletor.helpdesk.TestHelper.queued;
import static com.priletor.helpdesk.TestHelper.row;
import static com.priletor.helpdesk.TestHelper.signed;
import static com.priletor.helpdesk.ui.chat.HelpDeskChatActivityTest.messages;
import static com.priletor.helpdesk.ui.chat.HelpDeskChatActivityTest.onlyOnce;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionRecordActivityTest {

    /** Logs agent 1 in and opens the transcript of its newest ended session with the customer, as the history tab does. */
    private static SessionRecordActivity open(String uid) throws Exception {
        logIn("13800000001");
        // Only page 1 of agent 1's history is searched. The first session found there for the uid
        // is opened, and a uid with none fails with an AssertionError.
        for (HistorySessionModel s : api().getHistorySessions(signed("page", "1", "waiterId", "1001#1")).toBlocking().first().getData().getSessionList()) {
            if (!s.getUserId().equals(uid)) continue;
            Bundle args = new Bundle();
            args.putString("sessionId", s.getSessionId());
            args.putString("waiterId", s.getWaiterId());
            args.putInt("shopId", s.getShopId());
            args.putString("user_name", s.getUserName());
            args.putString("userId", s.getUserId());
            args.putString("user_avatar", s.getAvatar());
            // The Bundle's keys are the extras the record screen is given; setup runs the activity
            // through to resumed.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SessionRecordActivity.class).putExtras(args);
            return Robolectric.buildActivity(SessionRecordActivity.class, intent).setup().get();
        }
        throw new AssertionError("no session of " + uid);
    }

    @Test
    public void theRecordsShowAndCallingBackOpensTheChatOfANewSession() throws Exception {
        SessionRecordActivity record = open("20001");
        RecyclerView list = record.findViewById(R.id.history_chat_list);
        // Waits until the messages from both sides of that session are on screen before trying the
        // call back.
        await(() -> row(list, "你好，我想问一下订单什么时候发货") != null && row(list, "您好，订单会在48小时内发货") != null);

        while (shadowOf(record).getNextStartedActivity() != null) ;
        record.findViewById(R.id.session_callback_tv).performClick();
        // peek leaves the intent in place, so the same intent can be read again and built into a
        // chat.
        await(() -> shadowOf(record).peekNextStartedActivity() != null);
        Intent chat = shadowOf(record).peekNextStartedActivity();
        assertEquals(HelpDeskChatActivity.class.getName(), chat.getComponent().getClassName());
        // The call back opens the chat with a greeting to send automatically, and the record
        // screen finishes.
        assertEquals("您好，我是小美，很高兴为您服务", chat.getStringExtra("auto_send_str"));
        assertTrue(record.isFinishing());
        HelpDeskChatActivity opened = Robolectric.buildActivity(HelpDeskChatActivity.class, chat).setup().get();
        // Waits until the greeting is sent successfully in the new chat. The pause that follows
        // gives a repeated send time to appear before onlyOnce runs.
        await(() -> messages(opened).stream().anyMatch(m -> m.getSendStatus() == Status.SUCCESS && "您好，我是小美，很高兴为您服务".equals(m.getContent())));
        Thread.sleep(500);
        onlyOnce(opened, "您好，我是小美，很高兴为您服务");
    }

    @Test
    public void aDownwardFlingAtTheTopLoadsOlderRecordsAndACallbackToABusyCustomerIsRefused() throws Exception {
        // A second agent is logged in so that it can later take the customer's new session, which
        // leaves the customer busy.
        logInElsewhere("13800000002");
        Customer customer = HelpdeskServer.customer("20002");
        for (int i = 1; i <= 21; i++) {
            customer.say("第" + i + "句");
            Thread.sleep(5);
        }
        String sid = queued("20002");
        logIn("13800000001");
        // Agent 1 takes and ends the session, so it appears in agent 1's history.
        assertTrue(api().takeSession(signed("waiterId", "1001#1", "sessionId", sid)).toBlocking().first().isSuccess());
        assertTrue(api().endSession(signed("sessionId", sid, "endType", "1")).toBlocking().first().isSuccess());
        // Closes the customer's connection.
        customer.close();

        SessionRecordActivity record = open("20002");
        RecyclerView list = record.findViewById(R.id.history_chat_list);
        await(() -> row(list, "第21句") != null && row(list, "第2句") != null);
        assertNull(row(list, "第1句"));
        long t = SystemClock.uptimeMillis();
        // Each row is action, y and time offset: the finger moves down from y 100 to y 400 in 60
        // ms at x 100, a downward fling at the top of the list.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 100, 0}, {MotionEvent.ACTION_MOVE, 200, 20}, {MotionEvent.ACTION_MOVE, 300, 40}, {MotionEvent.ACTION_UP, 400, 60}};
        for (int[] m : moves) list.dispatchTouchEvent(MotionEvent.obtain(t, t + m[2], m[0], 100, m[1], 0));
        // Advances the main looper 400 ms so the fling and the load it starts can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        await(() -> row(list, "第1句") != null);
        // The older line is added without dropping the newest one.
        assertNotNull(row(list, "第21句"));

        // The customer queues again and the second agent takes that session, so the customer is
        // busy with another agent.
        HelpdeskServer.customer("20002");
        assertTrue(api().takeSession(signed("waiterId", "1001#2", "sessionId", queued("20002"))).toBlocking().first().isSuccess());
        while (shadowOf(record).getNextStartedActivity() != null) ;
        record.findViewById(R.id.session_callback_tv).performClick();
        await(() -> "用户正在与其他客服会话".equals(ShadowToast.getTextOfLatestToast()));
        // A refused call back starts no chat.
        assertNull(shadowOf(record).getNextStartedActivity());
    }

    @Test
    public void recordsAndACallbackTheServerNeverAnswersSayTheyFailed() throws Exception {
        // open serves only to log in and get the transcript's intent. A fresh activity built from
        // that intent after the server stops can load nothing.
        Intent transcript = open("20001").getIntent();
        HelpdeskServer.stop();
        SessionRecordActivity record = Robolectric.buildActivity(SessionRecordActivity.class, transcript).setup().get();
        await(() -> "会话记录加载失败".equals(ShadowToast.getTextOfLatestToast()));
        record.findViewById(R.id.session_callback_tv).performClick();
        // The call back also fails against the stopped server, with its own toast.
        await(() -> "回呼失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
