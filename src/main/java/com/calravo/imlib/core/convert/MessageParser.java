/*
 * Turns each packet the server pushes into listener calls. handleMessage picks one handler by the
 * packet's message type, and each handler reads its part of the packet and reports through the
 * single ParserListener given to setListener. Chat messages and system tips become database
 * Message rows. Each row's content is a JSONContent serialized to JSON and handed to the listener
 * to save and deliver. A session-start chat message sets the session id held by ChatManager and a
 * session-end command clears it, and ChatMessageFactory reads that id when building outgoing chat
 * packets.
 */
package com.calravo.imlib.core.convert;

import android.text.TextUtils;

import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.text.StringUtils;
import com.calravo.imlib.core.ChatManager;
import com.calravo.imlib.core.callback.SysCommandType;
import com.calravo.imlib.core.db.ChatDbManager;
import com.calravo.imlib.core.db.autogen.Message;
import com.calravo.imlib.core.db.autogen.User;
import com.calravo.imlib.core.message.Direction;
import com.calravo.imlib.core.message.JSONContent;
import com.calravo.imlib.core.message.ReadStatus;
import com.calravo.imlib.core.message.Status;
import com.calravo.imlib.core.message.Type;
import com.calravo.imlib.core.protocol.Body;

/**
 * 解析服务端下发的消息包，并交给监听器处理。
 */
public class MessageParser {

    /**
     * The only receiver of parse results; it stays null until setListener is called, and
     * handleMessage drops every packet while it is null.
     */
    private ParserListener listener;

    public void setListener(ParserListener listener) {
        this.listener = listener;
    }


    /**
     * 消息处理
     */
    public void handleMessage(Body.Message message) {
        // Checked once here, so the private handlers below call listener without checking it
        // themselves.
        if (listener == null) {
            LogUtils.log("IM_CHAT", "请设置IPb2DbMsgParserListener,否则无法正常处理消息.");
            return;
        }
        // A login response carries the private key: handleLoginResponse logs it masked instead.
        LogUtils.log("IM_CHAT", "receive message." + (message.hasLoginResponse() ? "login response" : message.toString()));
        // A message type with no case below is ignored after the log line above.
        switch (message.getMsgType()) {
            case 102:
                // 登陆
                handleLoginResponse(message);
                break;
            case 16:
                // 消息回执
                handleMessageAck(message);
                break;
            case 15:
                // 普通聊天消息
                handleChatMessage(message);
                break;
            case 17:
                // 正在输入
                handleTyping(message);
                break;
            case 20:
                //系统指令
                handleSysCommand(message);
                break;
            case 18:
                //在线状态通知
                handlePresence(message);
                break;
            default:
                break;
        }
    }


    /**
     * 处理登陆响应
     */
    private void handleLoginResponse(Body.Message message) {
        Body.LoginResponse loginResponse = message.getLoginResponse();
        if (loginResponse != null) {
            int code = loginResponse.getCode();
            String info = loginResponse.getInfo();
            String privateKey = loginResponse.getPrivateKey();
            LogUtils.log("IM_CHAT", "login im result：code-->" + code + ", info-->" + info + ", expose-->" + loginResponse.getExpose() + ", private_key-->" + (TextUtils.isEmpty(privateKey) ? "empty" : "***"));
            // Code 0 with a non-empty key calls onLoginSuccess. Code 0 with an empty key, and
            // every code other than 0 or 2, reports error 8008. Code 2 passes through as error 2
            // with the server's info text. For example, code 5 with info "x" gives onError(8008,
            // "x").
            if (code == 0) {
                if (TextUtils.isEmpty(privateKey)) {
                    LogUtils.log("IM_CHAT", "login im failed.");
                    listener.onError(8008, "私钥为空");
                } else {
                    LogUtils.log("IM_CHAT", "login im success.");
                    listener.onLoginSuccess(privateKey);
                }
            } else if (code == 2) {
                listener.onError(2, info);
            } else {
                LogUtils.log("IM_CHAT", "login im failed.");
                listener.onError(8008, info);
            }
        } else {
            LogUtils.log("IM_CHAT", "login response is null. please check...");
            listener.onError(8008, "服务端返回数据错误.");
        }
    }

    /**
     * 处理聊天消息
     */
    private void handleChatMessage(Body.Message message) {
        /** 1、给消息发送方做回执*/
        listener.sendAck(message.getPacketId(), message.getTime());
        // The ack above goes out before this check, so a packet id that is already stored is still
        // acknowledged, then dropped without being saved or delivered again.
        boolean messageExist = listener.isMessageExist(message.getPacketId());

        if (messageExist) return;

        /** 2、构建数据库消息*/
		com.calravo.imlib.core.db.autogen.Message dbmessage = new com.calravo.imlib.core.db.autogen.Message();
        dbmessage.setPacketId(message.getPacketId());
        // Missing uids are stored as empty strings instead of being passed through.
        dbmessage.setFromUid(TextUtils.isEmpty(message.getFromUid()) ? "" : message.getFromUid());
        dbmessage.setToUid(TextUtils.isEmpty(message.getToUid()) ? "" : message.getToUid());
        // Incoming rows get success for both send and receive status, with direction RECEIVE.
        dbmessage.setReceiveStatus(Status.SUCCESS.getValue());
        dbmessage.setCreateTime(message.getTime());
        dbmessage.setSendStatus(Status.SUCCESS.getValue());
        dbmessage.setMessageDirection(Direction.RECEIVE.getValue());

        // The type comes from the chat body's msgFormat. CONVERSATION_END rows are stored as read
        // and every other type as unread.
        Type type = Type.fromValue(message.getChatMsg().getMsgFormat());
        if (type == Type.CONVERSATION_END) {
            dbmessage.setReadStatus(ReadStatus.READ.getValue());
        } else {
            dbmessage.setReadStatus(ReadStatus.UNREAD.getValue());
        }

        //包装JSONContent信息，存入Message
        JSONContent tempContent = new JSONContent();
        // The JSONContent keeps the raw format number, body text and session id, and it becomes
        // the row's content string at the end.
        tempContent.setType(message.getChatMsg().getMsgFormat());
        tempContent.setContent(message.getChatMsg().getContent());
        tempContent.setSessionId(message.getChatMsg().getSessionId());


        // On session start the session id is stored in ChatManager, so outgoing chat packets carry
        // it from then on.
        if (type == Type.CONVERSATION_START) {
            //客服上线
            ChatManager.getInstance().setSessionId(message.getChatMsg().getSessionId());
            Body.User user = message.getFromUser();

            if (user != null) {
                // Only the id comes from the packet; name and avatar are copied from the locally
                // stored user and stay unset if no such row exists.
                User newUser = new User();
                newUser.setUserId(user.getUid());
                User storedUser = ChatDbManager.getInstance().getUser(user.getUid());
                if (storedUser != null) {
                    newUser.setName(storedUser.getName());
                    newUser.setAvatar(storedUser.getAvatar());
                }
                // The user is serialized into extra so the row carries the sender, and
                // onUserUpdate is called with fromSys true.
                tempContent.setExtra(JsonUtils.toJson(newUser));
                listener.onUserUpdate(newUser, true);
            }

        } else if (type == Type.CONVERSATION_END) {
            //会话结束
            dbmessage.setReadStatus(ReadStatus.READ.getValue());
            tempContent.setExtra(message.getChatMsg().getProperty());
        } else {
            // For every type other than session start, extra is the chat body's property string.
            tempContent.setExtra(message.getChatMsg().getProperty());
        }
        // The same url fills both the remote and the thumbnail url.
        tempContent.setRemoteUrl(message.getChatMsg().getUrl());
        tempContent.setThumUrl(message.getChatMsg().getUrl());
        dbmessage.setContent(JsonUtils.toJson(tempContent));

        /** 3、把消息交给监听器处理*/
        listener.saveMessage(dbmessage);
        // The save comes before onChatMessage, so the row exists by the time the listener is told
        // of it.
        listener.onChatMessage(dbmessage);
    }


    /**
     * 处理消息回执
     */
    private void handleMessageAck(Body.Message message) {
        LogUtils.log("IM_CHAT", "receive message ack.");
        Body.MsgAck msgAck = message.getMsgAck();
        if (msgAck != null) {
            // A receipt with any fromType other than 1 is logged and dropped; AckMessageFactory
            // builds its receipts with fromType 2.
            if (msgAck.getFromType() != 1) {//只处理 fromType 为 1 的回执
                LogUtils.log("IM_CHAT", "receive message ack type error. type:" + msgAck.getFromType());
                return;
            }
            listener.onMessageAck(msgAck);
        }
    }

    /**
     * 处理对方正在输入
     */
    private void handleTyping(Body.Message message) {
        Body.MsgTyping msgTyping = message.getMsgTyping();
        // Passed on without a null check, unlike presence and receipts.
        listener.onTyping(msgTyping);
    }

    /**
     * 处理在线状态
     */
    private void handlePresence(Body.Message message) {
        Body.Presence presence = message.getPresence();
        if (presence != null) {
            listener.onPresence(presence);
        }
    }

    /**
     * 处理系统指令
     */
    private void handleSysCommand(Body.Message message) {
        if (message == null || message.getSysCommand() == null) {
            LogUtils.log("IM_CHAT", "system command message is null.");
            return;
        }

        // Session-end clears the session id, so later outgoing chat messages carry an empty one.
        // It is neither stored nor delivered.
        if (message.getSysCommand().getSysCommandType() == SysCommandType.SESSION_END.getValue()) {//如果是会话结束指令，那么
            // 需要把sessionId清空
            ChatManager.getInstance().setSessionId("");
            return;
        } else if (message.getSysCommand().getSysCommandType() == SysCommandType.WAITER_QOS_PUSH.getValue()) {
            //服务排队推送消息不处理
            return;
        }

        //根据系统指令构建Message消息
		com.calravo.imlib.core.db.autogen.Message dbMessage = new com.calravo.imlib.core.db.autogen.Message();
        // Unlike chat rows, the uids are copied as given, with no empty-string replacement.
        dbMessage.setPacketId(message.getPacketId());
        dbMessage.setFromUid(message.getFromUid());
        dbMessage.setToUid(message.getToUid());
        dbMessage.setSendStatus(Status.SUCCESS.getValue());
        dbMessage.setReceiveStatus(Status.SUCCESS.getValue());
        dbMessage.setCreateTime(message.getTime());
        dbMessage.setMessageDirection(Direction.RECEIVE.getValue());


        JSONContent jc = new JSONContent();
        // The content type is always SYS_CMD; the specific command kind is kept in
        // sys_command_type, with info and property beside it.
        jc.setType(Type.SYS_CMD.getValue());
        jc.setSys_command_type(message.getSysCommand().getSysCommandType());
        jc.setInfo(message.getSysCommand().getInfo());
        // The body text is taken from the packet's chat part, not from the command.
        jc.setContent(message.getChatMsg().getContent());
        jc.setExtra(message.getSysCommand().getProperty());
        dbMessage.setContent(JsonUtils.toJson(jc));

        // Being kicked offline does not return early: the command row is still delivered below.
        if (message.getSysCommand().getSysCommandType() == SysCommandType.TICK_OFFLINE_BY_OTHER_DEVICE.getValue()) {
            //被其他设备挤下线。
            listener.onKickedOffline(true);
        }

        // Only system tips with non-empty info are saved, and they are marked read; every other
        // command reaches the listener without being stored.
        if (message.getSysCommand().getSysCommandType() == SysCommandType.SYSTEM_TIP.getValue()) {
            //系统提示。
            if (!StringUtils.isEmpty(message.getSysCommand().getInfo())) {
                dbMessage.setReadStatus(ReadStatus.READ.getValue());
                listener.saveMessage(dbMessage);
            }
        }

        // Every command that gets this far is delivered, whether it was saved or not.
        listener.onSysCommandMessage(dbMessage);
    }


    /**
     * Callbacks the parser drives. One implementation receives login results, receipts, typing,
     * presence, chat rows and system-command rows. It also answers isMessageExist and carries out
     * sendAck and saveMessage.
     */
    public interface ParserListener {

        public void onMessageAck(Body.MsgAck msgAck);

        /**
         * Called with the incoming packet id; true makes handleChatMessage drop the message after
         * acking it.
         */
        public boolean isMessageExist(long messageId);


        public void onPresence(Body.Presence presence);

        public void onTyping(Body.MsgTyping msgTyping);


        public void onLoginSuccess(String skey);


        public void onChatMessage(Message message);

        public void saveMessage(Message message);


        /**
         * Gets the incoming packet's id and time, the same two values AckMessageFactory takes as
         * preId and preTime.
         */
        public void sendAck(long messageId, long timestamp);

        public void onSysCommandMessage(Message message);


        public void onUserUpdate(User user, boolean fromSys);

        public void onKickedOffline(boolean otherLogin);


        /**
         * Gets 8008 for login failures other than code 2, which is passed through unchanged.
         */
        public void onError(int errorCode, String errorInfo);
    }
}
