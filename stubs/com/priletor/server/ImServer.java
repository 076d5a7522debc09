/*
 * The IM socket half of the helpdesk server stand-in (see HelpdeskServer). Frames are u16 type, u16 length and a
 * CipherHelper-encrypted Body.Message (bare 11/12 for ping/pong); the login (101) is answered with 102 and a
 * private key that keys the cipher from then on; chat is acked (16), relayed between agent and customer and kept
 * for the transcript; typing and presence are relayed; system commands (20) go out when a customer queues, when a
 * session is taken, switched or closed, and when an agent logs in elsewhere.
 */
package com.priletor.server;

import com.alibaba.fastjson.JSONObject;
import com.calravo.core.utils.bytes.ByteUtils;
import com.calravo.core.utils.codec.CodecUtils;
import com.calravo.core.utils.crypto.CipherHelper;
import com.calravo.imlib.core.callback.SysCommandType;
import com.calravo.imlib.core.message.Type;
import com.calravo.imlib.core.protocol.Body;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Listens on the loopback address with one daemon acceptor thread, and gives each accepted
 * connection its own daemon reader thread that feeds decoded frames to handle. Each connection has
 * separate inbound and outbound ciphers that start on INITIAL_KEY. After a successful login, the
 * outbound cipher switches to the new key once the 102 answer is written, and the inbound one
 * switches after that. The online map points each uid at its latest connection; a second login
 * sends the older one a tick-offline command and closes it. Until a connection has logged in,
 * frames other than ping and login are ignored. Session work runs holding the HelpdeskServer
 * monitor, and sendTo skips any uid that is not online.
 */
class ImServer {
    /** ChatManager's key, which encrypts the login request and its answer. */
    static final String INITIAL_KEY = "YOUR_CIPHER_KEY";
    static final int ACCESS_SESSION = 3, SESSION_PENDING = 4, SESSION_SWITCH = 5, SESSION_CLOSE = 7;

    private final HelpdeskServer server;
    private final ServerSocket serverSocket;
    private final Map<String, Conn> online = new ConcurrentHashMap<>();
    private final Set<Conn> conns = ConcurrentHashMap.newKeySet();
    private final AtomicLong ids = new AtomicLong(HelpdeskServer.now() * 100000);

    ImServer(HelpdeskServer server, int port) throws IOException {
        this.server = server;
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Conn conn = new Conn(serverSocket.accept());
                    conns.add(conn);
                    Thread reader = new Thread(conn, "im-conn");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "im-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    long packetId() {
        return ids.incrementAndGet();
    }

    void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Conn conn : conns) conn.close();
    }

    /** Drops every client connection and keeps listening, as a server restart or a network cut would. */
    void drop() {
        for (Conn conn : conns) conn.close();
    }

    // ---------------------------------------------------------------- frames (shared with Customer)

    static CipherHelper cipher() {
        CipherHelper cipher = new CipherHelper();
        cipher.setKey(INITIAL_KEY);
        return cipher;
    }

    /** Reads the next frame; a bare ping or pong comes back as a Message holding only msgType 11 or 12. */
    static Body.Message read(DataInputStream in, CipherHelper cipher) throws IOException {
        byte[] two = new byte[2];
        while (true) {
            in.readFully(two);
            int header = ByteUtils.toInt(two);
            if (header <= 0) continue;
            if (header == 11 || header == 12) return Body.Message.newBuilder().setMsgType(header).build();
            in.readFully(two);
            byte[] body = new byte[ByteUtils.toInt(two)];
            in.readFully(body);
            byte[] plain = cipher.decrypt(body);
            if (plain == null) continue;
            try {
                return Body.Message.parseFrom(plain);
            } catch (InvalidProtocolBufferException e) {
                // dropped, as the app's decoder does
            }
        }
    }

    /** Writes one frame in one piece: a bare ping/pong for msgType 11/12, else type, length and encrypted body. */
    static void write(OutputStream out, CipherHelper cipher, Body.Message message) throws IOException {
        synchronized (out) {
            int type = message.getMsgType();
            if (type == 11 || type == 12) {
                out.write(ByteBuffer.allocate(2).putShort((short) type).array());
            } else {
                byte[] body = cipher.encrypt(message.toByteArray());
                out.write(ByteBuffer.allocate(body.length + 4).putShort((short) (type == 101 ? 101 : 15))
                        .putShort((short) body.length).put(body).array());
            }
            out.flush();
        }
    }

    static Body.Message chat(long packetId, String from, String to, long time, int format, String content, String url,
                             String property, int shopId, String sessionId) {
        return Body.Message.newBuilder().setPacketId(packetId).setMsgType(15).setFromUid(from).setToUid(to == null ? "" : to)
                .setTime(time).setChatMsg(Body.ChatMsg.newBuilder().setMsgFormat(format).setContent(content).setUrl(url)
                        .setProperty(property).setShopId(shopId).setSessionId(sessionId))
                .build();
    }

    // ---------------------------------------------------------------- connections

    private class Conn implements Runnable {
        final Socket socket;
        final DataInputStream in;
        final OutputStream out;
        final CipherHelper inCipher = cipher(), outCipher = cipher();
        volatile String uid;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try {
                while (true) handle(this, read(in, inCipher));
            } catch (IOException e) {
                // closed
            } finally {
                close();
            }
        }

        void send(Body.Message message) {
            try {
                write(out, outCipher, message);
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            conns.remove(this);
            if (uid != null) online.remove(uid, this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void handle(Conn conn, Body.Message m) {
        if (m.getMsgType() == 11) {
            conn.send(Body.Message.newBuilder().setMsgType(12).build());
            return;
        }
        if (m.getMsgType() == 101) {
            login(conn, m.getLoginRequest());
            return;
        }
        String uid = conn.uid;
        if (uid == null) return;
        synchronized (server) {
            switch (m.getMsgType()) {
                case 15: {
                    conn.send(Body.Message.newBuilder().setPacketId(packetId()).setMsgType(16).setTime(HelpdeskServer.now())
                            .setMsgAck(Body.MsgAck.newBuilder().setFromType(1).setPreId(m.getPacketId())
                                    .setPreTime(HelpdeskServer.now())).build());
                    HelpdeskServer.Session s = route(uid, m.getToUid(), m.getChatMsg().getSessionId());
                    Body.ChatMsg c = m.getChatMsg();
                    if (s != null) relay(s, m.getPacketId(), uid, c.getMsgFormat(), c.getContent(), c.getUrl(), c.getProperty());
                    break;
                }
                case 17:
                case 18: {
                    if (m.getMsgType() == 18 && server.agents.containsKey(uid)) {
                        server.agents.get(uid).put("presence", m.getPresence().getStatus());
                    }
                    for (HelpdeskServer.Session s : server.sessions.values()) {
                        if (s.state.equals("active") && (uid.equals(s.waiterId) || uid.equals(s.userId))) {
                            String to = uid.equals(s.userId) ? s.waiterId : s.userId;
                            sendTo(to, m.toBuilder().setFromUid(uid).setToUid(to).setTime(HelpdeskServer.now()).build());
                        }
                    }
                    break;
                }
                case 20: {
                    HelpdeskServer.Session s = server.openSession(uid);
                    if (m.getSysCommand().getSysCommandType() == SESSION_CLOSE && s != null) {
                        boolean queued = s.state.equals("waiting");
                        server.endSession(s);
                        if (queued) queueChanged(s.shopId);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void login(Conn conn, Body.LoginRequest request) {
        String uid = request.getUid(), token = request.getToken(), info;
        int code;
        JSONObject agent, customer;
        synchronized (server) {
            agent = server.agents.get(uid);
            customer = server.customers.get(uid);
            if (agent != null) {
                String issued = agent.getString("imToken");
                boolean ok = issued != null && (token.equals(issued) || token.equals(decode(issued)));
                code = ok ? 0 : 2;
                info = ok ? "登录成功" : "登录已过期，请重新登录";
            } else if (customer != null) {
                code = token.equals(customer.getString("token")) ? 0 : 3;
                info = code == 0 ? "登录成功" : "token错误";
            } else {
                code = 1;
                info = "用户不存在";
            }
        }
        String key = code == 0 ? server.randomHex(16) : "";
        synchronized (conn.out) {
            conn.send(Body.Message.newBuilder().setPacketId(packetId()).setMsgType(102).setTime(HelpdeskServer.now())
                    .setLoginResponse(Body.LoginResponse.newBuilder().setCode(code).setInfo(info).setPrivateKey(key)
                            .setExpose("")).build());
            if (code == 0) conn.outCipher.init(key);
        }
        if (code != 0) return;
        conn.inCipher.init(key);
        conn.uid = uid;
        Conn old = online.put(uid, conn);
        if (old != null && old != conn) {
            old.send(sys(uid, SysCommandType.TICK_OFFLINE_BY_OTHER_DEVICE.getValue(), "您的账号已在其他设备登录", ""));
            old.close();
        }
        synchronized (server) {
            if (agent != null) {
                int waiting = server.waiting(agent.getIntValue("shopId"));
                if (waiting > 0) conn.send(sys(uid, SESSION_PENDING, "有会话待接入", String.valueOf(waiting)));
            } else if (server.openSession(uid) == null) {
                server.newSession(uid, customer.getIntValue("shopId"));
                queueChanged(customer.getIntValue("shopId"));
            }
        }
    }

    private static String decode(String token) {
        try {
            return CodecUtils.decode(token);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The session a chat from uid belongs to: the agent's active one with the customer, or the customer's open one. */
    private HelpdeskServer.Session route(String uid, String to, String sessionId) {
        if (server.customers.containsKey(uid)) return server.openSession(uid);
        for (HelpdeskServer.Session s : server.sessions.values()) {
            if (s.state.equals("active") && uid.equals(s.waiterId) && (s.userId.equals(to) || s.id.equals(sessionId))) return s;
        }
        return null;
    }

    // ---------------------------------------------------------------- events (called holding the server's lock)

    /** Keeps a chat message in the session's transcript and hands it to the other side when the session is active. */
    void relay(HelpdeskServer.Session s, long packetId, String from, int format, String content, String url, String property) {
        String to = from.equals(s.userId) ? s.waiterId : s.userId;
        long now = HelpdeskServer.now();
        server.record(s, packetId, from, to, format, content, url, property, now);
        if (s.state.equals("active")) sendTo(to, chat(packetId, from, to, now, format, content, url, property, s.shopId, s.id));
    }

    void queueChanged(int shopId) {
        String count = String.valueOf(server.waiting(shopId));
        for (JSONObject agent : server.agents.values()) {
            if (agent.getIntValue("shopId") == shopId) sendTo(agent.getString("uid"), sys(agent.getString("uid"), SESSION_PENDING, "有会话待接入", count));
        }
    }

    /** An agent took the session (or called the customer back): both sides get the start, the agent the queued messages. */
    void sessionTaken(HelpdeskServer.Session s, int command) {
        sendTo(s.waiterId, sys(s.waiterId, command, "新会话接入", s.id));
        start(s);
        for (JSONObject r : s.records) {
            sendTo(s.waiterId, chat(r.getLongValue("packetId"), r.getString("fromUid"), s.waiterId, r.getLongValue("createTime"),
                    r.getIntValue("msgFormat"), r.getString("content"), r.getString("url"), r.getString("property"), s.shopId, s.id));
        }
    }

    void sessionSwitched(HelpdeskServer.Session s, String preWaiterId) {
        sendTo(preWaiterId, sys(preWaiterId, SESSION_SWITCH, "会话已转接", s.id));
        sendTo(s.waiterId, sys(s.waiterId, SESSION_SWITCH, "有用户转接", s.id));
        start(s);
    }

    void sessionClosed(HelpdeskServer.Session s) {
        if (s.waiterId == null) return;
        sendTo(s.waiterId, sys(s.waiterId, SESSION_CLOSE, "会话已关闭", s.id));
        sendTo(s.userId, chat(packetId(), s.waiterId, s.userId, HelpdeskServer.now(), Type.CONVERSATION_END.getValue(),
                "会话已结束", "", "", s.shopId, s.id));
    }

    private void start(HelpdeskServer.Session s) {
        long now = HelpdeskServer.now();
        sendTo(s.waiterId, chat(packetId(), s.userId, s.waiterId, now, Type.CONVERSATION_START.getValue(), "会话开始", "", "", s.shopId, s.id)
                .toBuilder().setFromUser(Body.User.newBuilder().setUid(s.userId)).build());
        String nickname = server.agents.get(s.waiterId).getString("nickname");
        sendTo(s.userId, chat(packetId(), s.waiterId, s.userId, now, Type.CONVERSATION_START.getValue(), "客服" + nickname + "为您服务",
                "", "", s.shopId, s.id).toBuilder().setFromUser(Body.User.newBuilder().setUid(s.waiterId)).build());
    }

    private Body.Message sys(String to, int type, String info, String property) {
        return Body.Message.newBuilder().setPacketId(packetId()).setMsgType(20).setFromUid("system").setToUid(to)
                .setTime(HelpdeskServer.now())
                .setSysCommand(Body.SysCommand.newBuilder().setSysCommandType(type).setInfo(info).setProperty(property))
                .setChatMsg(Body.ChatMsg.newBuilder().setContent(info)).build();
    }

    boolean isOnline(String uid) {
        return online.containsKey(uid);
    }

    private void sendTo(String uid, Body.Message message) {
        Conn conn = uid == null ? null : online.get(uid);
        if (conn != null) conn.send(message);
    }
}
