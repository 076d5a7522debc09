/*
 * Represents one conversation row, which greenDAO persists through ConversationDao and which can
 * pass between processes as a Parcelable. The 13-argument constructor takes values in the table's
 * column order, and ConversationDao.readEntity builds instances through it. The parcel constructor
 * and writeToParcel must walk the fields in one identical order, since a Parcel carries no field
 * names.
 */
package com.calravo.imlib.core.db.autogen;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import static com.calravo.imlib.core.util.ParcelHelper.readLong;
import static com.calravo.imlib.core.util.ParcelHelper.readString;
import static com.calravo.imlib.core.util.ParcelHelper.writeLong;
import static com.calravo.imlib.core.util.ParcelHelper.writeString;

/**
 * 会话 (greenDAO entity; Parcelable, it crosses the Binder).
 */
@Entity
public class Conversation implements Parcelable {

    /**
     * Stays null until the first insert, when ConversationDao.updateKeyAfterInsert copies the row
     * id in; SQLite's AUTOINCREMENT keeps ids of deleted rows from being reused.
     */
    @Id(autoincrement = true)
    private Long id;
    private String targetId;
    private String sessionId;
    /**
     * Primitive fields map to NOT NULL columns and read back as 0 or false when unset, while boxed
     * Long fields can be stored as NULL.
     */
    private long webLastMessageTime;
    private int type;
    private boolean isTop;
    private String name;
    private String latestMessage;
    private Long latestMessageTime;
    private long unreadCount;
    private Long createTime;
    private String avatar;
    private long messageId;

    /**
     * Argument order is column order 0 to 12, and ConversationDao.readEntity passes its values by
     * position, so adding a field means changing both together.
     */
    public Conversation(Long id, String targetId, String sessionId, long webLastMessageTime, int type, boolean isTop, String name, String latestMessage, Long latestMessageTime, long unreadCount, Long createTime, String avatar, long messageId) {
        this.id = id;
        this.targetId = targetId;
        this.sessionId = sessionId;
        this.webLastMessageTime = webLastMessageTime;
        this.type = type;
        this.isTop = isTop;
        this.name = name;
        this.latestMessage = latestMessage;
        this.latestMessageTime = latestMessageTime;
        this.unreadCount = unreadCount;
        this.createTime = createTime;
        this.avatar = avatar;
        this.messageId = messageId;
    }

    /**
     * Leaves every reference field null and every primitive at zero or false.
     */
    public Conversation() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTargetId() {
        return this.targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getWebLastMessageTime() {
        return this.webLastMessageTime;
    }

    public void setWebLastMessageTime(long webLastMessageTime) {
        this.webLastMessageTime = webLastMessageTime;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The getter name follows the isTop field, and ConversationDao calls getIsTop and setIsTop, so
     * renaming the field touches the DAO too.
     */
    public boolean getIsTop() {
        return this.isTop;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLatestMessage() {
        return this.latestMessage;
    }

    public void setLatestMessage(String latestMessage) {
        this.latestMessage = latestMessage;
    }

    public Long getLatestMessageTime() {
        return this.latestMessageTime;
    }

    public void setLatestMessageTime(Long latestMessageTime) {
        this.latestMessageTime = latestMessageTime;
    }

    public long getUnreadCount() {
        return this.unreadCount;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getMessageId() {
        return this.messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    /**
     * Reads in the exact order writeToParcel writes, with nullable Long and String fields going
     * through ParcelHelper and primitives coming straight from the Parcel; one mismatch shifts
     * every later field.
     */
    protected Conversation(Parcel in) {
        id = readLong(in);
        targetId = readString(in);
        sessionId = readString(in);
        webLastMessageTime = in.readLong();
        type = in.readInt();
        // The boolean travels as an int, 1 for true and 0 for false, and any nonzero value reads
        // back as true.
        isTop = in.readInt() != 0;
        name = readString(in);
        latestMessage = readString(in);
        latestMessageTime = readLong(in);
        unreadCount = in.readLong();
        createTime = readLong(in);
        avatar = readString(in);
        messageId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field is written in the order the parcel constructor reads it, so keep the two
        // lists in step when adding a field.
        writeLong(dest, id);
        writeString(dest, targetId);
        writeString(dest, sessionId);
        dest.writeLong(webLastMessageTime);
        dest.writeInt(type);
        dest.writeInt(isTop ? 1 : 0);
        writeString(dest, name);
        writeString(dest, latestMessage);
        writeLong(dest, latestMessageTime);
        dest.writeLong(unreadCount);
        writeLong(dest, createTime);
        writeString(dest, avatar);
        dest.writeLong(messageId);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this Creator to rebuild instances from a Parcel and to size arrays of them.
     */
    public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel in) {
            return new Conversation(in);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };

    /**
     * Lists every field for logging.
     */
    @Override
    public String toString() {
        return "Conversation{" +
                "id=" + id +
                ", targetId=" + targetId +
                ", sessionId=" + sessionId +
                ", webLastMessageTime=" + webLastMessageTime +
                ", type=" + type +
                ", isTop=" + isTop +
                ", name=" + name +
                ", latestMessage=" + latestMessage +
                ", latestMessageTime=" + latestMessageTime +
                ", unreadCount=" + unreadCount +
                ", createTime=" + createTime +
                ", avatar=" + avatar +
                ", messageId=" + messageId +
                '}';
    }
}
