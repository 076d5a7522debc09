package com.calravo.imlib.core.convert;

import android.app.Application;
import android.content.Intent;

import com.calravo.core.utils.crypto.CipherHelper;
import com.calravo.imlib.IOperationCallback;
import com.calravo.imlib.IReceiveMessageCallBack;
import com.alibaba.fastjson.JSON;

import com.calravo.imlib.core.LibHandler;
import com.calravo.imlib.core.bean.AppSPKeyInfo;
import com.calravo.imlib.core.db.autogen.Message;
import com.calravo.imlib.core.db.autogen.User;
import com.calravo.imlib.core.factory.MessageFactory;
import com.calravo.imlib.core.factory.packet.ChatMessageFactory;
import com.calravo.imlib.core.message.JSONContent;
import com.calravo.imlib.core.message.Status;
import com.calravo.imlib.core.message.Type;
import com.calravo.imlib.core.protocol.Body;
import com.calravo.imlib.core.service.IMChatService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The IM service (LibHandler) against a socket played by the test: frames made with the packet factories and
 * the cipher are decoded by StreamDecoder and dispatched by MessageParser. The service needs none of the
 * app's start-up, so a plain Application hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)

public class StreamDecoderTest {

    private static final String CUSTOMER = "customer5";
    private static int run;

    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final Map<String, String> prefs = new HashMap<>();
    private final CipherHelper serverCipher = new CipherHelper();
    private String agent;
    private ServerSocket server;
    private Socket peer;
    private DataInputStream in;
    private LibHandler handler;

    private final IOperationCallback login = new Recorder("login");

    private class Recorder extends IOperationCallback.Stub {
        private final String name;

        Recorder(String name) {
            this.name = name;
        }

        @Override
        public void onUpdate(int type, long id, boolean isNeedUpgrade, float progress, double ex, String str) {
            events.add(name + " update " + type + " " + id);
        }

        @Override
        public void onSuccess() {
            events.add(name + " success");
        }

        @Override
        public void onProgress(int status) {
        }

        @Override
        public void onError(int code, String reason) {
            events.add(name + " error " + code);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        agent = "agent" + (++run);
        AppSPKeyInfo keys = new AppSPKeyInfo();
        prefs.put(keys.getUserIdKey(), agent);
        prefs.put(keys.getHostKey(), "127.0.0.1");
        prefs.put(keys.getPortKey(), String.valueOf(server.getLocalPort()));
        serverCipher.setKey("YOUR_CIPHER_KEY");

        handler = (LibHandler) Robolectric.setupService(IMChatService.class).onBind(new Intent());
        handler.setAppSpKeyInfo(keys);
        handler.registerReceiveCallback(new IReceiveMessageCallBack.Stub() {
            @Override
            public void onReceiveMessage(Message message, User user) {
                events.add("message " + message.getPacketId());
            }

            @Override
            public void onReceiveSysCommand(Message message, User user) {
            }

            @Override
            public void onPresenceChanged(int status) {
            }

            @Override
            public void onTypingStatusChanged(int status) {
            }

            @Override
            public void onLoginStatusChanged(boolean isLogin) {
                events.add("logged in " + isLogin);
            }

            @Override
            public void putString(String key, String value) {
            }

            @Override
            public String getString(String key, String defValue) {
                return prefs.containsKey(key) ? prefs.get(key) : defValue;
            }

            @Override
            public int getInt(String key, int defValue) {
                return prefs.containsKey(key) ? Integer.parseInt(prefs.get(key)) : defValue;
            }

            @Override
            public void onConnectionChanged(boolean status) {
            }

            @Override
            public void onConnectionError(int code, String reason) {
            }

            @Override
            public void putLong(String key, long value) {
            }
        });
        handler.setOperationCallback(login);
        server.setSoTimeout(10000);
        peer = server.accept();
        peer.setSoTimeout(10000);
        in = new DataInputStream(peer.getInputStream());
        Body.Message request = readFrame();
        assertEquals(101, request.getMsgType());
        assertEquals(agent, request.getLoginRequest().getUid());
    }

    @After
    public void tearDown() throws Exception {
        handler.setNotifyEnabled(true);
        peer.close();
        server.close();
    }

    @Test
    public void acceptedLoginSwitchesToTheSessionKey() throws Exception {
        logIn();
        // LoginOK and presence come encrypted with the private key from the login response.
        assertEquals(21, readFrame().getMsgType());
        assertEquals(18, readFrame().getMsgType());
    }

    @Test
    public void expiredLoginIsReportedWithCode2() throws Exception {
        write(Body.Message.newBuilder().setMsgType(102)
                .setLoginResponse(Body.LoginResponse.newBuilder().setCode(2).setInfo("登陆过期")).build());
        assertEquals("logged in false", next());
        assertEquals("login error 2", next());
    }

    @Test
    public void serverAckMarksTheSentMessageSent() throws Exception {
        logIn();
        readFrame();
        readFrame();
        handler.updateUserInfo("session1", "1");
        Message message = new Message();
        message.setFromUid(agent);
        message.setToUid(CUSTOMER);
        message.setCreateTime(1000);
        message.setContent("{\"type\":" + Type.TXT.getValue() + ",\"content\":\"hello\"}");
        handler.sendMessage(message, new Recorder("send"));
        String stored = next();
        long id = Long.parseLong(stored.substring("send update 0 ".length()));

        Body.Message chat = readFrame();
        assertEquals(15, chat.getMsgType());
        assertEquals("hello", chat.getChatMsg().getContent());
        write(Body.Message.newBuilder().setMsgType(16).setPacketId(1)
                .setMsgAck(Body.MsgAck.newBuilder().setFromType(1).setPreId(chat.getPacketId()).setPreTime(5000)).build());
        assertEquals("send update 2 5000", next());
        assertEquals("send success", next());
        Message sent = handler.getMessageById(id);
        assertEquals(Status.SUCCESS.getValue(), sent.getSendStatus());
        assertEquals(5000, sent.getCreateTime());
    }

    @Test
    public void incomingChatIsStoredAckedAndADuplicateIgnored() throws Exception {
        logIn();
        readFrame();
        readFrame();
        Message customerSide = new Message();
        customerSide.setFromUid(CUSTOMER);
        customerSide.setToUid(agent);
        JSONContent content = new JSONContent();
        content.setType(Type.TXT.getValue());
        content.setContent("你好");
        Body.Message chat = MessageFactory.getFactory(ChatMessageFactory.class).create(customerSide, content, 4242L)
                .toBuilder().setTime(3000).build();

        write(chat);
        Body.Message ack = readFrame();
        assertEquals(16, ack.getMsgType());
        assertEquals(4242, ack.getMsgAck().getPreId());
        assertEquals("message 4242", next());
        assertEquals(1, handler.getMessageCount(CUSTOMER));

        write(chat);
        assertEquals(4242, readFrame().getMsgAck().getPreId());
        assertNull(events.poll(500, TimeUnit.MILLISECONDS));
        assertEquals(1, handler.getMessageCount(CUSTOMER));
        assertEquals("你好", JSON.parseObject(handler.getLatestMessage(CUSTOMER).getContent()).getString("content"));
    }

    private void logIn() throws Exception {
        write(Body.Message.newBuilder().setMsgType(102)
                .setLoginResponse(Body.LoginResponse.newBuilder().setCode(0).setPrivateKey("session-key-" + run)).build());
        assertEquals("logged in true", next());
        assertEquals("login success", next());
        serverCipher.init("session-key-" + run);
    }

    private String next() throws InterruptedException {
        return events.poll(10, TimeUnit.SECONDS);
    }

    private void write(Body.Message message) throws IOException {
        byte[] body = serverCipher.encrypt(message.toByteArray());
        peer.getOutputStream().write(ByteBuffer.allocate(body.length + 4)
                .putShort((short) 15).putShort((short) body.length).put(body).array());
        peer.getOutputStream().flush();
    }

    /** Reads one frame of the client, skipping heartbeat pings. */
    private Body.Message readFrame() throws IOException {
        int type;
        do {
            type = in.readUnsignedShort();
        } while (type == 11);
        byte[] body = new byte[in.readUnsignedShort()];
        in.readFully(body);
        return Body.Message.parseFrom(serverCipher.decrypt(body));
    }
}
