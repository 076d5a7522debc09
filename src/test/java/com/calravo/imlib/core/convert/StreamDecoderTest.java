/*
 * Tests for the path from the IM socket to the listeners. The first test has the customer's text
 * stored from the server's history before its packet arrives over IM. That packet must be acked
 * but not passed to the listeners again, while a later text still comes through. The second test
 * feeds a frame to StreamDecoder in three reads and checks that it is decoded exactly once and in
 * full.
 */
package com.calravo.imlib.core.convert;

import com.calravo.imlib.core.ChatManager;
import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.callback.HistoryCallback;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.TextMessage;
import com.calravo.imlib.core.protocol.Body;
import com.priletor.server.Customer;
import com.priletor.server.HelpdeskServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.priletor.helpdesk.TestHelper.api;
import static com.priletor.helpdesk.TestHelper.await;
import static com.priletor.helpdesk.TestHelper.logIn;
import static com.priletor.helpdesk.TestHelper.queued;
import static com.priletor.helpdesk.TestHelper.signed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StreamDecoderTest {

    /** The customer's text reaches the store from the server's history first; its packet then comes over IM. */
    @Test
    public void aPacketAlreadyStoredIsAckedAndNotHandedOnAgain() throws Exception {
        logIn("13800000001");
        List<Object> got = new CopyOnWriteArrayList<>();
        ImChatManager.getInstance().addCallback(got::add);
        Customer customer = HelpdeskServer.customer("20001");
        // The packet id is kept so the ack for this packet can be matched by its preId.
        long id = customer.say("在吗");
        // queued gives the id of the session the customer's text opened, which the record query
        // and takeSession below need.
        String session = queued("20001");
        // The wait lasts until the server's record for the session holds the text, so the history
        // load below can find it.
        await(() -> !api().getSessionRecord(signed("sessionId", session)).toBlocking().first().getData().getRecordList().isEmpty());
        Object[] history = {null};
        // Loading history from the server writes the customer's first text into the local store
        // before its IM packet is delivered.
        ImChatManager.getInstance().loadHistoryMessages("20001", System.currentTimeMillis(), 20, true, new HistoryCallback() {
            public void onSuccess(List<MessageContent> messages) {
                history[0] = messages;
            }

            public void onError(int code, String msg) {
                history[0] = code;
            }
        });
        await(() -> history[0] != null);

        // Taking the session starts IM delivery to this agent, so the stored text's packet now
        // arrives alongside the new one.
        assertTrue(api().takeSession(signed("waiterId", "1001#1", "sessionId", session)).toBlocking().first().isSuccess());
        customer.say("还在吗");
        // The second text reaching the listener shows that delivery works, which makes the absence
        // checked below meaningful.
        await(() -> got.stream().anyMatch(o -> o instanceof TextMessage && "还在吗".equals(((TextMessage) o).getContent())));
        // The already stored packet is still acked with its own id as the preId, so it is
        // acknowledged even though it is not handed on.
        await(() -> ShadowLog.getLogsForTag("IM_CHAT").stream().anyMatch(l -> l.msg.contains("msgType: 16") && l.msg.contains("preId: " + id)));
        // The first text must never reach the listener, because its packet matched a message
        // already in the store.
        assertFalse(got.stream().anyMatch(o -> o instanceof TextMessage && "在吗".equals(((TextMessage) o).getContent())));
    }

    /** A frame that reaches the phone in three reads, cut in its length and in its body, is decoded once whole. */
    @Test
    public void aFrameCutAcrossReadsIsDecodedWhole() {
        Body.Message sent = Body.Message.newBuilder().setPacketId(7).setMsgType(15).setFromUid("20001").build();
        // The body is encrypted with the same cipher that the ChatManager instance holds, which
        // the decoder must undo to parse the message.
        byte[] body = ChatManager.getInstance().getCipher().encrypt(sent.toByteArray());
        // The frame is a two-byte value of 15, then a two-byte body length, then the body, so its
        // total size is the body length plus 4.
        byte[] frame = ByteBuffer.allocate(body.length + 4).putShort((short) 15).putShort((short) body.length).put(body).array();
        List<Body.Message> got = new ArrayList<>();
        StreamDecoder decoder = new StreamDecoder();
        decoder.setListener(new StreamDecoder.DecoderListener() {
            public void onMessage(Body.Message message) {
                got.add(message);
            }

            public void onPing() {
            }

            public void onPong() {
            }
        });
        // The first read stops after 3 bytes, which is partway into the two-byte length field.
        decoder.decodeBytes(Arrays.copyOf(frame, 3));
        // The second read ends at byte 10, which is inside the body, so the decoder must keep both
        // partial pieces until the rest arrives.
        decoder.decodeBytes(Arrays.copyOfRange(frame, 3, 10));
        decoder.decodeBytes(Arrays.copyOfRange(frame, 10, frame.length));
        // Comparing with a single-element list proves the frame produced exactly one message,
        // equal to the one built, and no partial or duplicate ones.
        assertEquals(Collections.singletonList(sent), got);
    }
}
