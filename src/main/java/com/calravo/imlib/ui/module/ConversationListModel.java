/*
 * Serializable bean for one entry of the ongoing-conversations response. It holds a session id,
 * the peer's user info, and an offline summary made of an unread count and the last message. The
 * nested beans mirror the nested JSON objects, and any of them may be null when the response omits
 * it.
 */
package com.calravo.imlib.ui.module;

import java.io.Serializable;

/**
 * 服务器返回的一条进行中的会话(会话列表接口)。
 */
public class ConversationListModel implements Serializable {

    /**
     * String session id, the same type as JSONContent.sessionId.
     */
    private String sessionId;
    private UserModelBean userModel;
    /**
     * Null when the response carries no offline block, so read the count and the last message only
     * after a null check.
     */
    private OfflineModelBean offlineModel;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public UserModelBean getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModelBean userModel) {
        this.userModel = userModel;
    }

    public OfflineModelBean getOfflineModel() {
        return offlineModel;
    }

    public void setOfflineModel(OfflineModelBean offlineModel) {
        this.offlineModel = offlineModel;
    }

    /** 会话对方 */
    public static class UserModelBean implements Serializable {

        private String uid;
        private String nickname;
        /**
         * Avatar is kept as a string with no URL checking.
         */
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

    /** 离线(未读)消息 */
    public static class OfflineModelBean implements Serializable {

        /**
         * A long, so large counts fit; it stays 0 when the key is missing.
         */
        private long count;
        private LastMsgModelBean lastMsgModel;

        public long getCount() {
            return count;
        }

        public void setCount(long count) {
            this.count = count;
        }

        public LastMsgModelBean getLastMsgModel() {
            return lastMsgModel;
        }

        public void setLastMsgModel(LastMsgModelBean lastMsgModel) {
            this.lastMsgModel = lastMsgModel;
        }

        /** 最后一条消息 */
        public static class LastMsgModelBean implements Serializable {

            /**
             * A long like MessageContent.timestamp, so it can go straight into
             * TimeFormatUtils.isCloseInTime.
             */
            private long createTime;
            /**
             * Raw int code. If it is mapped through Type.fromValue, an unknown code falls back to
             * TXT.
             */
            private int msgFormat;
            /**
             * Stored as received; nothing here decodes it into a message body.
             */
            private String content;

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public int getMsgFormat() {
                return msgFormat;
            }

            public void setMsgFormat(int msgFormat) {
                this.msgFormat = msgFormat;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

        }

    }

}
