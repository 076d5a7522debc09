/*
 * Robolectric tests that run the ImChatManager singleton against the test helpdesk server,
 * covering login, receiving and acking, the local store, sending, the heartbeat, reconnecting,
 * login error codes, log masking and history errors. The helpers turn callback APIs into plain
 * results. loginIm returns "ok" or the error code. session logs the agent in, points the screens'
 * listeners at the shared list got and has the server start a session with customer 20001. send
 * returns what the send callback produced. Every wait goes through await, which polls a condition
 * while the manager's threads deliver results into got or into one-element arrays.
 */
package com.calravo.imlib.core;

import android.net.Uri;
import android.os.Looper;

import com.calravo.imlib.core.callback.ConnectionListener;
import com.calravo.imlib.core.callback.ConversationCallback;
import com.calravo.imlib.core.callback.HistoryCallback;
import com.calravo.imlib.core.callback.MessageCallback;
import com.calravo.imlib.core.callback.NetworkStatus;
import com.calravo.imlib.core.callback.SessionListener;
import com.calravo.imlib.core.callback.StatusCallback;
import com.calravo.imlib.core.callback.SysCommandType;
import com.calravo.imlib.core.conversation.Conversation;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.ProductMessage;
import com.calravo.imlib.core.message.Status;
import com.calravo.imlib.core.message.SysCommandMessage;
import com.calravo.imlib.core.message.TextMessage;
import com.calravo.imlib.core.message.Type;
import com.calravo.imlib.core.message.UserInfo;
import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.server.Customer;
import com.priletor.server.HelpdeskServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

import static com.priletor.helpdesk.TestHelper.api;
import static com.priletor.helpdesk.TestHelper.await;
import static com.priletor.helpdesk.TestHelper.heard;
import static com.priletor.helpdesk.TestHelper.logIn;
import static com.priletor.helpdesk.TestHelper.logInElsewhere;
import static com.priletor.helpdesk.TestHelper.signed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImChatManagerTest {

    /**
     * The tests and the helpers call this one instance, so listeners and login state set by a
     * helper are the ones the test then checks.
     */
    private final ImChatManager im = ImChatManager.getInstance();
    /** What the listeners the screens register got: messages, system commands, typing, connection changes. */
    private final List<Object> got = new CopyOnWriteArrayList<>();

    /**
     * Turns the listener-based login into a value: "ok" on success, or the error code boxed as an
     * Integer, so callers can compare it with assertEquals.
     */
    private Object loginIm() throws Exception {
        // Anonymous classes can only capture effectively final locals, so the result is written
        // into a one-element array.
        final Object[] result = {null};
        SessionListener listener = new SessionListener() {
            public void onSuccess() {
                // a success posted by an earlier login, run after its logout, is not this login's
                if (im.isLoggedIn()) result[0] = "ok";
            }

            public void onError(int code, String msg) {
                result[0] = code;
            }
        };
        im.loginWithCallback(listener);
        await(() -> result[0] != null);
        // The listener is removed once it has answered, so a later login in the same test cannot
        // write into this call's result.
        im.removeLoginCallback(listener);
        return result[0];
    }

    /** Listens as the screens do, then the agent calls the customer back, which starts a session. */
    private Customer session() throws Exception {
        logIn("13800000001");
        // Each of the three registrations adds whatever it is handed to got, so the tests find
        // messages, system commands and typing events in one list.
        im.addCallback(got::add);
        im.addSysCommandListener(got::add);
        im.setTypingHandler(got::add);
        Customer customer = HelpdeskServer.customer("20001");
        // The agent asks the server to call customer 20001 back, and the request must report
        // success before the test waits for the session to start.
        assertTrue(api().getSessionCallback(signed("waiterId", "1001#1", "userId", "20001")).toBlocking().first().isSuccess());
        // The session counts as started only when an ACCESS_SESSION system command reaches the
        // listener. Sends made before then would have no session to go to.
        await(() -> got.stream().anyMatch(o -> o instanceof SysCommandMessage
                && ((SysCommandMessage) o).getSysCommandType() == SysCommandType.ACCESS_SESSION));
        return customer;
    }

    /**
     * Every message is addressed to customer 20001. On an error the Integer code is stored, and
     * the cast on return then fails the test with a ClassCastException.
     */
    private MessageContent send(MessageContent message) throws Exception {
        message.setTargetId("20001");
        final Object[] result = {null};
        im.sendMessage(message, new MessageCallback() {
            public void onSuccess(MessageContent sent) {
                result[0] = sent;
            }

            public void onError(int code, String msg) {
                result[0] = code;
            }

            public void onProgress(int progress) {
            }
        });
        await(() -> result[0] != null);
        return (MessageContent) result[0];
    }

    @Test
    public void loginThenReceiveAckStoreAndSendText() throws Exception {
        Customer customer = session();
        assertTrue(im.isLoggedIn());

        // say returns the packet id of the customer's text, and the ack log line must name that id
        // as its preId.
        long id = customer.say("在吗");
        await(() -> got.stream().anyMatch(o -> o instanceof TextMessage && "在吗".equals(((TextMessage) o).getContent())));
        // the app acks what it receives
        await(() -> ShadowLog.getLogsForTag("IM_CHAT").stream()
                .anyMatch(l -> l.msg.contains("msgType: 16") && l.msg.contains("preId: " + id)));
        assertEquals("the session's start and the message", 2, im.getUnreadCount("20001"));

        // The send returns only after its callback, so the status is checked on the object the
        // callback passed back.
        MessageContent sent = send(TextMessage.createText("您好"));
        assertEquals(Status.SUCCESS, sent.getSendStatus());
        // heard waits on the customer's side, so this checks that the text was delivered and not
        // only that the send reported success.
        assertNotNull(heard(customer, "您好"));
    }

    @Test
    public void conversationsAndHistoryComeBackFromTheStore() throws Exception {
        Customer customer = session();
        // the conversation list keeps the server's sessions in the store, as ConversationListPresenter does
        Conversation fromServer = new Conversation();
        fromServer.setTargetId("20001");
        fromServer.setUserInfo(new UserInfo());
        fromServer.getUserInfo().setUserId("20001");
        fromServer.getUserInfo().setAvatarUri(Uri.EMPTY);
        final Object[] loaded = {null, null};
        im.insertConversations(Collections.singletonList(fromServer), new StatusCallback() {
            public void onSuccess() {
                loaded[0] = "ok";
            }

            public void onFailure(int code, String msg) {
                loaded[0] = code;
            }
        });
        // The wait is for "ok" itself, so a failure code leaves the test waiting until await gives
        // up instead of running on.
        await(() -> "ok".equals(loaded[0]));
        customer.say("订单到了吗");
        await(() -> got.stream().anyMatch(o -> o instanceof TextMessage && "订单到了吗".equals(((TextMessage) o).getContent())));
        Thread.sleep(20); // the reply's time is then surely later than the customer's text
        send(TextMessage.createText("马上查"));

        // Clearing the slot makes the next await wait for the conversation load's own answer and
        // not the earlier "ok".
        loaded[0] = null;
        im.loadConversations(new ConversationCallback() {
            public void onSuccess(List<Conversation> conversations) {
                loaded[0] = conversations;
            }

            public void onError(int code, String msg) {
                loaded[0] = code;
            }
        });
        await(() -> loaded[0] != null);
        Conversation conversation = ((List<Conversation>) loaded[0]).stream()
                .filter(c -> "20001".equals(c.getTargetId())).findFirst().get();
        // The reply was sent at least 20 ms after the customer's text, so it must be the
        // conversation's latest message.
        assertEquals("马上查", conversation.getLatestMessage());
        // as the chat screen opens it: the first page up to the conversation's last message
        im.loadHistoryMessages("20001", conversation.getLastMessageTime(), 20, true, new HistoryCallback() {
            public void onSuccess(List<MessageContent> messages) {
                // A null page leaves the slot empty, so the await below keeps waiting for a real
                // list or an error code.
                if (messages != null) loaded[1] = messages;
            }

            public void onError(int code, String msg) {
                loaded[1] = code;
            }
        });
        await(() -> loaded[1] != null);

        List<MessageContent> history = (List<MessageContent>) loaded[1];
        assertTrue(history.stream().anyMatch(m -> "订单到了吗".equals(m.getContent())));
        assertTrue(history.stream().anyMatch(m -> "马上查".equals(m.getContent())));
    }

    @Test
    public void heartbeatThenReconnectAndLoginAgainAfterTheServerDropsTheConnection() throws Exception {
        Customer customer = session();
        // Advancing the main looper 31 seconds of virtual time runs the delayed work, and the
        // logged pong shows that a ping went out and the server answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        await(() -> ShadowLog.getLogsForTag("IM_CHAT").stream().anyMatch(l -> l.msg.startsWith("client receive server pong")));

        // This listener records each connection change as a Boolean in got, which lets the drop
        // and the reconnect be awaited in order.
        im.addSocketCallback(new ConnectionListener() {
            public void onNetworkStatus(NetworkStatus status) {
            }

            public void onConnectionChanged(boolean connected) {
                got.add(connected);
            }

            public void onNetworkError(int code, String msg) {
            }
        });
        HelpdeskServer.dropConnections();
        await(() -> got.contains(false));
        // Being connected again is not enough: the manager must also have logged in again before
        // the send below can succeed.
        await(() -> got.contains(true) && im.isLoggedIn());
        customer = HelpdeskServer.customer("20001");

        send(TextMessage.createText("刚才断线了"));
        assertNotNull(heard(customer, "刚才断线了"));
    }

    @Test
    public void theLoginOnBindWithASavedTokenAndOneRightAfterLogInOnce() throws Exception {
        Customer customer = session();
        im.logout();
        await(() -> !im.isLoggedIn());
        // the work thread is busy a moment, so the service's own login on bind and the chat screen's run back to back
        im.getWorkHandler().post(() -> LockSupport.parkNanos(500_000_000L));
        // Unbinding and then initialising again with the same config makes the service bind anew,
        // and binding starts its own login with the saved token.
        im.unbindChatService();
        im.initialize(im.getConfig());
        // Running the main looper's pending work starts the bind-time login before loginIm adds
        // the chat screen's login right behind it.
        shadowOf(Looper.getMainLooper()).idle();
        // Both logins run back to back on the work thread, and the one awaited here must still end
        // in success.
        assertEquals("ok", loginIm());

        MessageContent sent = send(TextMessage.createText("又登录了"));
        assertEquals(Status.SUCCESS, sent.getSendStatus());
        assertNotNull(heard(customer, "又登录了"));
    }

    @Test
    public void anExpiredOrRefusedLoginReportsItsCode() throws Exception {
        logIn("13800000001");
        im.logout();
        await(() -> !im.isLoggedIn());
        // the same account logs in on another device: the token saved here is no longer the server's
        logInElsewhere("13800000001");

        // After the account logs in on another device, the saved token is refused with code 2 and
        // the manager stays logged out.
        assertEquals(2, loginIm());
        assertFalse(im.isLoggedIn());
        // Switching the saved session to an agent id the IM server does not know leads to the 8008
        // refusal asserted next.
        AccountPrefs.updateSession("1001#9");
        assertEquals("an account the IM server does not know is refused", 8008, loginIm());
    }

    /** The login's answer carries the session's private key: the packet is not logged as it came. */
    @Test
    public void theLoginsPrivateKeyIsNotLogged() throws Exception {
        logIn("13800000001");
        // The login packet is logged with its private key field replaced by ***, and the field's
        // own name never appears in the log.
        assertTrue(ShadowLog.getLogsForTag("IM_CHAT").stream().anyMatch(l -> l.msg.contains("private_key-->***")));
        assertFalse(ShadowLog.getLogsForTag("IM_CHAT").stream().anyMatch(l -> l.msg.contains("privateKey")));
    }

    /** A screen that waits for one login lets go of its listener when told. */
    @Test
    public void aLoginListenerMayRemoveItselfWhenTold() throws Exception {
        logIn("13800000001");
        im.logout();
        await(() -> !im.isLoggedIn());
        final Object[] result = {null};
        im.loginWithCallback(new SessionListener() {
            public void onSuccess() {
                // The listener removes itself from inside its own callback, which is the case this
                // test exercises.
                im.removeLoginCallback(this);
                result[0] = "ok";
            }

            public void onError(int code, String msg) {
                im.removeLoginCallback(this);
                result[0] = code;
            }
        });
        await(() -> result[0] != null);
        // Idling the main looper afterwards runs whatever the login still has posted, and the
        // recorded result must still be "ok".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ok", result[0]);
    }

    /** The server cannot be reached as the chat screen loads the history: the screen is told. */
    @Test
    public void historyThatCannotBeLoadedIsReportedAsAnError() throws Exception {
        logIn("13800000001");
        // With the server stopped, loading history must end in onError with an Integer code, not
        // in an empty success.
        HelpdeskServer.stop();
        final Object[] loaded = {null};
        im.loadHistoryMessages("20001", System.currentTimeMillis(), 20, true, new HistoryCallback() {
            public void onSuccess(List<MessageContent> messages) {
                loaded[0] = "loaded";
            }

            public void onError(int code, String msg) {
                loaded[0] = code;
            }
        });
        await(() -> loaded[0] != null);
        assertTrue(loaded[0] instanceof Integer);
    }

    /** A product message without its card (an empty extra) still reaches the chat. */
    @Test
    public void aProductMessageWithoutItsCardArrives() throws Exception {
        Customer customer = session();
        // The product message is sent with its content and two empty strings, so it arrives with
        // no card data.
        customer.send(Type.PRODUCT.getValue(), "这个有货吗", "", "");
        await(() -> got.stream().anyMatch(o -> o instanceof ProductMessage && "这个有货吗".equals(((ProductMessage) o).getContent())));
    }
}
