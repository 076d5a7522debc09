/*
 * Holds one chat conversation's display and bookkeeping data: target, title, last message and its
 * time, avatar, unread count, session and user ids, pin flag and the attached UserInfo. It can
 * travel through Android Parcels, where the Parcel constructor must read fields in exactly the
 * order writeToParcel writes them, each wrapped in ParcelHelper's presence flag. clone delegates
 * to copy, which gives the copy its own UserInfo but shares the other references. equals compares
 * only a subset of the fields.
 */
package com.calravo.imlib.core.conversation;

import static com.calravo.imlib.core.util.ParcelHelper.*;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calravo.imlib.core.message.UserInfo;

public class Conversation implements Parcelable, Cloneable {
    /**
     * 会话Id
     */
    private long messageId;

    /**
     * 聊天对象Id
     */
    private String targetId;

    /**
     * 标题
     */
    private String title;

    /**
     * 聊天对象姓名
     */
    private String targetName;

    /** 聊天用户资料 */
    private UserInfo userInfo;

    /**
     * 会话类型 ConversationType
     */
    private ConversationType type;

    /**
     * 最后更新时间
     */
    private long lastMessageTime;

    /**
     * 最后一条消息内容
     */
    private String lastMessage;

    /**
     * 头像
     */
    private String avatar;

    /**
     * extra
     */
    private String extra;


    /** 创建时间 */
    private long createTime;
    /** 置顶功能 */
    private boolean pinned;
    /** 会话sessionId */
    private String sessionId;
    /** 当前用户Id */
    private String userId;
    /** 未读消息数 */
    private long unreadCount;



    /**
     * Overrides Object.clone as public and routes it through copy, so both calls produce the same
     * kind of copy with its own UserInfo.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Shallow field copy from super.clone, then userInfo (when set) is replaced by its own copy, so
     * changes to the copy's user data don't reach this object.
     */
    public Conversation copy() {
        // Because the class implements Cloneable, super.clone does not throw here and a non-null
        // object is returned; the null initial value is only reached if the catch runs.
        Conversation conversation = null;
        try {
            conversation =  (Conversation) super.clone();
            // UserInfo.copy is called only when userInfo is set, so a null user stays null in the
            // copy.
            conversation.userInfo = this.userInfo == null ? null : this.userInfo.copy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return conversation;
    }

    public Conversation() {

    }

    /**
     * Read order must match writeToParcel field for field: id, title, targetId, targetName,
     * userInfo, lastMessageTime, lastMessage, avatar, extra, createTime, pinned, sessionId, userId, unreadCount. Each value
     * carries a presence flag first.
     */
    protected Conversation(Parcel in) {
        // readLong returns a boxed Long that is unboxed into the long setter; writeToParcel always
        // writes these longs from primitives, so their flag is 1 and the value is present.
        setMessageId(readLong(in));
        setTitle(readString(in));
        setTargetId(readString(in));
        setTargetName(readString(in));
        // UserInfo is loaded with UserInfo's class loader and comes back null when its flag was 0.
        setUserInfo(readParcelable(in, UserInfo.class));
        setLastMessageTime(readLong(in));
        setLatestMessage(readString(in));
        setAvatar(readString(in));
        setExtra(readString(in));
        setCreateTime(readLong(in));
        // readBoolean yields false when the flag says absent, so pinned always gets a definite
        // value.
        setPinned(readBoolean(in));
        setSessionId(readString(in));
        setUserId(readString(in));
        setUnreadCount(readLong(in));
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes mirror the constructor's reads, so inserting or reordering one field here without
        // the same change there shifts every later read.
        writeLong(dest, messageId);
        writeString(dest, title);
        writeString(dest, targetId);
        writeString(dest, targetName);
        writeParcelable(dest, userInfo);
        writeLong(dest, lastMessageTime);
        writeString(dest, lastMessage);
        writeString(dest, avatar);
        writeString(dest, extra);
        writeLong(dest, createTime);
        writeBoolean(dest, pinned);
        writeString(dest, sessionId);
        writeString(dest, userId);
        writeLong(dest, unreadCount);
    }

    @Override
    public int describeContents() {
        // Returning 0 marks that no file descriptors are carried in the parcel.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild Conversation objects from a
     * Parcel.
     */
    public static final Parcelable.Creator<Conversation> CREATOR = new Parcelable.Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel in) {
            return new Conversation(in);
        }

        @Override
        public Conversation[] newArray(int size) {
            // Returns an array whose slots are all null, for the Parcel machinery to fill.
            return new Conversation[size];
        }
    };

    public void setType(ConversationType type) {
        this.type = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public String getLatestMessage() {
        return lastMessage;
    }

    public void setLatestMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }


    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            if (obj instanceof Conversation) {
                Conversation conversation = (Conversation) obj;
                // Two conversations are equal only when createTime, targetId, avatar,
                // lastMessageTime and targetName all match; title, unreadCount, sessionId, userId,
                // pinned and userInfo are ignored. avatar and targetName go through
                // TextUtils.equals, which treats two nulls as equal, while targetId uses
                // String.equals on this object's value, so this.targetId must be non-null.
                if (this.getCreateTime() == conversation.getCreateTime()
                        && this.targetId.equals(conversation.getTargetId())
                        && TextUtils.equals(this.getAvatar(), conversation.getAvatar())
                        && this.getLastMessageTime() == conversation.getLastMessageTime()
                        && TextUtils.equals(this.getTargetName(), conversation.getTargetName())) {
                    return true;
                }
            }
            return false;
        }
    }
}
