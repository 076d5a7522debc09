/*
 * Describes one customer waiting in the queue: the session, when the wait began, and the
 * customer's id, nickname and avatar, held in a nested UserModel. It reports SessionWaitAdapter's
 * full class name as its row type. The nested model is Serializable as well, so the item can be
 * serialized whole.
 */
package com.priletor.helpdesk.module;

import com.priletor.helpdesk.ui.main.adapter.SessionWaitAdapter;
import com.calravo.core.recyclerview.RecyclerItemViewType;

import java.io.Serializable;

/**
 * @description 排队会话
 **/
public class SessionWaitModel implements RecyclerItemViewType, Serializable {

    private static final long serialVersionUID = -6171349404457734640L;

    private String sessionId;

    /**
     * Seconds since the epoch.
     */
    private long startTime;

    /**
     * Null until set, and the getter supplies no default, so check it before reading the uid or
     * nickname.
     */
    private UserModel userModel;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * The value is in seconds, so the time waited so far is the current milliseconds divided by
     * 1000 minus this value. With startTime 1000 and a clock reading of 1090000 ms, that is 1090
     * minus 1000, or 90 seconds.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    @Override
    public String getViewType() {
        return SessionWaitAdapter.class.getName();
    }

    /**
     * The waiting customer.
     */
    public static class UserModel implements Serializable {

        private static final long serialVersionUID = 2229087260425734001L;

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
