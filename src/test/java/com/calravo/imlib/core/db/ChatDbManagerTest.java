package com.calravo.imlib.core.db;

import android.app.Application;

import com.calravo.imlib.IReceiveMessageCallBack;
import com.calravo.imlib.core.ChatManager;
import com.calravo.imlib.core.bean.AppSPKeyInfo;
import com.calravo.imlib.core.db.autogen.Message;
import com.calravo.imlib.core.message.Direction;
import com.calravo.imlib.core.message.ReadStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatDbManagerTest {

    private static final String AGENT = "agent7";
    private static final String CUSTOMER = "customer3";
    private static int run;

    private ChatDbManager db;

    @Before
    public void setUp() {
        // The service process reads the database key from the app's preferences over Binder; here
        // the key is handed in directly, one database per test.
        final String key = "test" + (++run);
        ChatManager.getInstance().init(RuntimeEnvironment.getApplication());
        ChatManager.getInstance().setSpKeyInfo(new AppSPKeyInfo());
        ChatManager.getInstance().setReceiveCallback((IReceiveMessageCallBack) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IReceiveMessageCallBack.class},
                (proxy, method, args) -> method.getName().equals("getString") ? key : null));
        db = ChatDbManager.getInstance();
    }

    @After
    public void tearDown() {
        db.release();
    }

    private static Message message(long packetId, String from, String to, long time, ReadStatus read) {
        Message m = new Message();
        m.setPacketId(packetId);
        m.setFromUid(from);
        m.setToUid(to);
        m.setCreateTime(time);
        m.setReadStatus(read.getValue());
        m.setMessageDirection((from.equals(AGENT) ? Direction.SEND : Direction.RECEIVE).getValue());
        m.setContent("{\"type\":0,\"content\":\"m" + packetId + "\"}");
        return m;
    }

    @Test
    public void storesMessageOnceForEachPacketId() {
        long id = db.insertMessage(message(100, CUSTOMER, AGENT, 1000, ReadStatus.UNREAD));
        assertTrue(id > 0);
        assertEquals(0, db.insertMessage(message(100, CUSTOMER, AGENT, 2000, ReadStatus.UNREAD)));

        Message stored = db.getMessageByMsgId(100);
        assertEquals(Long.valueOf(id), stored.getId());
        assertEquals(1000, stored.getCreateTime());
        assertEquals(stored.getContent(), db.getLatestMessage(AGENT, CUSTOMER).getContent());
    }

    @Test
    public void pagesHistoryOlderThanTheCursorNewestFirst() {
        for (int i = 1; i <= 5; i++) {
            db.insertMessage(message(i, i % 2 == 0 ? AGENT : CUSTOMER, i % 2 == 0 ? CUSTOMER : AGENT, i * 1000, ReadStatus.READ));
        }
        db.insertMessage(message(9, "other", AGENT, 2500, ReadStatus.READ));

        List<Message> page = db.searchMessages(AGENT, 3500, CUSTOMER, 2, false).toBlocking().single();
        assertEquals(2, page.size());
        assertEquals(3000, page.get(0).getCreateTime());
        assertEquals(2000, page.get(1).getCreateTime());

        // Nothing stored is older than the oldest message: the query completes empty.
        assertTrue(db.searchMessages(AGENT, 1000, CUSTOMER, 2, false).toList().toBlocking().single().isEmpty());
    }

    @Test
    public void countsUnreadMessagesUntilMarkedRead() {
        db.insertMessage(message(1, CUSTOMER, AGENT, 1000, ReadStatus.UNREAD));
        db.insertMessage(message(2, CUSTOMER, AGENT, 2000, ReadStatus.UNREAD));
        db.insertMessage(message(3, CUSTOMER, AGENT, 3000, ReadStatus.READ));
        db.insertMessage(message(4, "other", AGENT, 3000, ReadStatus.UNREAD));

        assertEquals(2, db.countUnreadMessages(AGENT, CUSTOMER));
        db.markMessagesRead(AGENT, CUSTOMER);
        assertEquals(0, db.countUnreadMessages(AGENT, CUSTOMER));
        assertEquals(1, db.countUnreadMessages(AGENT, "other"));
    }
}
