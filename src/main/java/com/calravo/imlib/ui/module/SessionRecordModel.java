/*
 * Serializable bean for one history record returned by the session-record endpoint. It holds the
 * message header fields, the message body, and the sender's profile as a nested bean. It only
 * holds values: every field is 0 or null until something fills it.
 */
package com.calravo.imlib.ui.module;

import java.io.Serializable;

/**
 * 服务器返回的一条聊天记录(会话记录接口)。
 */
public class SessionRecordModel implements Serializable {

    /**
     * Raw int format code. Type.fromValue maps it, and unknown codes fall back to TXT.
     */
    private int msgFormat;
    /**
     * A second int code, kept separate from msgFormat; both default to 0.
     */
    private int msgType;
    private String content;
    private String sessionId;
    /**
     * Free-form string kept as received; nothing here parses it.
     */
    private String property;
    private String url;
    /**
     * The same long type as MessageContent.packetId, so it copies over without conversion.
     */
    private long packetId;
    /**
     * String ids, the same type as MessageContent.senderId and targetId.
     */
    private String fromUid;
    private String toUid;
    /**
     * A long like MessageContent.timestamp, so it can go straight into
     * TimeFormatUtils.isCloseInTime.
     */
    private long createTime;
    /**
     * The accessors use imuserModel, so that is the property name a bean mapper expects.
     */
    private ImUserModelBean imuserModel;

    public int getMsgFormat() {
        return msgFormat;
    }

    public void setMsgFormat(int msgFormat) {
        this.msgFormat = msgFormat;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getPacketId() {
        return packetId;
    }

    public void setPacketId(long packetId) {
        this.packetId = packetId;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public ImUserModelBean getImuserModel() {
        return imuserModel;
    }

    public void setImuserModel(ImUserModelBean imuserModel) {
        this.imuserModel = imuserModel;
    }

    /** 记录发送者 */
    public static class ImUserModelBean implements Serializable {

        private String uid;
        private String nickname;
        private String avatar;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

    }

}
