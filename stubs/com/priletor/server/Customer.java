/*
 * A customer of the helpdesk server stand-in (see HelpdeskServer): another client of its IM socket protocol, for
 * tests and for a person at a terminal. Logging in puts the customer in its shop's queue; what arrives is acked and
 * kept in `received` (pings are answered and left out).
 */
package com.priletor.server;

import com.calravo.core.utils.crypto.CipherHelper;
import com.calravo.imlib.core.message.Type;
import com.calravo.imlib.core.protocol.Body;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class Customer implements Closeable {
    public final BlockingQueue<Body.Message> received = new LinkedBlockingQueue<>();
    public final String uid;
    private final Socket socket;
    private final OutputStream out;
    private final CipherHelper inCipher = ImServer.cipher(), outCipher = ImServer.cipher();
    private final AtomicLong ids = new AtomicLong(HelpdeskServer.now() * 100000 + 50000);
    private volatile String agent = "", sessionId = "";

    public Customer(int imPort, String uid, String token) throws IOException {
        this.uid = uid;
        socket = new Socket("127.0.0.1", imPort);
        out = socket.getOutputStream();
        final DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        ImServer.write(out, outCipher, Body.Message.newBuilder().setPacketId(ids.incrementAndGet()).setMsgType(101)
                .setLoginRequest(Body.LoginRequest.newBuilder().setUid(uid).setToken(token).setPlatform("web_customer")).build());
        Body.LoginResponse answer = ImServer.read(in, inCipher).getLoginResponse();
        if (answer.getCode() != 0) {
            socket.close();
            throw new IOException(answer.getInfo());
        }
        inCipher.init(answer.getPrivateKey());
        outCipher.init(answer.getPrivateKey());
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    Body.Message m = ImServer.read(in, inCipher);
                    if (m.getMsgType() == 11) {
                        ImServer.write(out, outCipher, Body.Message.newBuilder().setMsgType(12).build());
                    } else if (m.getMsgType() != 12) {
                        if (m.getMsgType() == 15) {
                            ImServer.write(out, outCipher, Body.Message.newBuilder().setPacketId(ids.incrementAndGet()).setMsgType(16)
                                    .setMsgAck(Body.MsgAck.newBuilder().setFromType(2).setPreId(m.getPacketId()).setPreTime(m.getTime())).build());
                            if (m.getChatMsg().getMsgFormat() == Type.CONVERSATION_START.getValue()) {
                                agent = m.getFromUid();
                                sessionId = m.getChatMsg().getSessionId();
                            }
                        }
                        received.add(m);
                    }
                }
            } catch (IOException e) {
                // closed
            }
        }, "customer-" + uid);
        reader.setDaemon(true);
        reader.start();
    }

    public long say(String text) throws IOException {
        return send(Type.TXT.getValue(), text, "", "");
    }

    /** Sends a chat message of any format (a Type value) and returns its packet id. */
    public long send(int msgFormat, String content, String url, String property) throws IOException {
        long packetId = ids.incrementAndGet();
        ImServer.write(out, outCipher, ImServer.chat(packetId, uid, agent, HelpdeskServer.now(), msgFormat, content, url,
                property, 0, sessionId));
        return packetId;
    }

    public void typing() throws IOException {
        ImServer.write(out, outCipher, Body.Message.newBuilder().setPacketId(ids.incrementAndGet()).setMsgType(17).setFromUid(uid)
                .setToUid(agent).setMsgTyping(Body.MsgTyping.newBuilder()).build());
    }

    /** Leaves the queue or ends the session. */
    public void leave() throws IOException {
        ImServer.write(out, outCipher, Body.Message.newBuilder().setPacketId(ids.incrementAndGet()).setMsgType(20).setFromUid(uid)
                .setToUid(sessionId).setSysCommand(Body.SysCommand.newBuilder().setSysCommandType(ImServer.SESSION_CLOSE)).build());
    }

    /** The next received message of this msgType (those before it are dropped), or null after the timeout. */
    public Body.Message await(int msgType, long timeoutMs) throws InterruptedException {
        long end = HelpdeskServer.now() + timeoutMs;
        for (long left = timeoutMs; left > 0; left = end - HelpdeskServer.now()) {
            Body.Message m = received.poll(left, TimeUnit.MILLISECONDS);
            if (m != null && m.getMsgType() == msgType) return m;
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    static String describe(Body.Message m) {
        switch (m.getMsgType()) {
            case 15:
                return m.getFromUid() + ": " + m.getChatMsg().getContent() + (m.getChatMsg().getUrl().isEmpty() ? "" : " " + m.getChatMsg().getUrl());
            case 16:
                return "(delivered)";
            case 17:
                return "(" + m.getFromUid() + " is typing)";
            case 18:
                return "(" + m.getFromUid() + " presence " + m.getPresence().getStatus() + ")";
            default:
                return "(message " + m.getMsgType() + ")";
        }
    }
}
