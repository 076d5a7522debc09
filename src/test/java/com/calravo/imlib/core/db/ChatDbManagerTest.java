/*
 * Tests for ChatDbManager queries in the logged-in agent's store: paging a conversation's history
 * backwards from a time cursor, and counting and clearing unread messages. The message helper
 * builds rows whose direction follows from the sender, SEND when the agent sent the row and
 * RECEIVE otherwise. Rows involving other users are added to check that each query keeps to one
 * agent–customer pair.
 */
package com.calravo.imlib.core.db;

import com.calravo.imlib.core.db.autogen.Message;
import com.calravo.imlib.core.message.Direction;
import com.calravo.imlib.core.message.ReadStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.priletor.helpdesk.TestHelper.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChatDbManagerTest {

    private static final String AGENT = "1001#1";
    private static final String CUSTOMER = "customer3";

    /** The store of the agent logged in. */
    private ChatDbManager db;

    @Before
    public void logInAsAgent() throws Exception {
        logIn("13800000001");
        db = ChatDbManager.getInstance();
    }

    private static Message message(long packetId, String from, String to, long time, ReadStatus read) {
        Message m = new Message();
        m.setPacketId(packetId);
        m.setFromUid(from);
        m.setToUid(to);
        m.setCreateTime(time);
        m.setReadStatus(read.getValue());
        // Direction is derived from the sender: rows from AGENT are SEND, and all others,
        // including "other", are RECEIVE.
        m.setMessageDirection((from.equals(AGENT) ? Direction.SEND : Direction.RECEIVE).getValue());
        // The content is a small JSON body whose text, such as "m3", names the packet, so rows can
        // be told apart.
        m.setContent("{\"type\":0,\"content\":\"m" + packetId + "\"}");
        return m;
    }

    @Test
    public void pagesHistoryOlderThanTheCursorNewestFirst() {
        for (int i = 1; i <= 5; i++) {
            // Packets 1 to 5 sit at 1000 to 5000 ms. Odd packets go from the customer to the agent
            // and even packets the other way, so both directions are on the page.
            db.insertMessage(message(i, i % 2 == 0 ? AGENT : CUSTOMER, i % 2 == 0 ? CUSTOMER : AGENT, i * 1000, ReadStatus.READ));
        }
        // This row from a third user falls between 2000 and 3000, and it must not appear in the
        // customer's page.
        db.insertMessage(message(9, "other", AGENT, 2500, ReadStatus.READ));

        // With a cursor of 3500 and a limit of 2, the rows older than the cursor are 3000, 2000
        // and 1000. Newest first, the page is 3000 and 2000, and the 2500 row is left out.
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

        // Only the two unread rows from the customer count here. The read row and the unread row
        // from "other" do not.
        assertEquals(2, db.countUnreadMessages(AGENT, CUSTOMER));
        db.markMessagesRead(AGENT, CUSTOMER);
        assertEquals(0, db.countUnreadMessages(AGENT, CUSTOMER));
        // Marking the customer's conversation read leaves the unread row from "other" untouched.
        assertEquals(1, db.countUnreadMessages(AGENT, "other"));
    }

    /** The customer's message to another agent of the shop (a transferred session's history) is not counted here. */
    @Test
    public void countsWhatMarkingReadClears() {
        db.insertMessage(message(1, CUSTOMER, AGENT, 1000, ReadStatus.UNREAD));
        // This unread message went to another agent, 1001#2, so it is neither counted nor cleared
        // for AGENT.
        db.insertMessage(message(2, CUSTOMER, "1001#2", 2000, ReadStatus.UNREAD));
        assertEquals(1, db.countUnreadMessages(AGENT, CUSTOMER));
        db.markMessagesRead(AGENT, CUSTOMER);
        assertEquals(0, db.countUnreadMessages(AGENT, CUSTOMER));
    }
}
