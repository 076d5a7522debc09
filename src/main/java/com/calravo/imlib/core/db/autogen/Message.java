/*
 * Holds one chat message both as a greenDAO entity mapped to the MESSAGE table and as a Parcelable
 * that can be passed across a Binder call. MessageDao builds it from cursor rows through the full
 * constructor or the setters, and reads it back through the getters when it binds inserts and
 * updates. The Parcel constructor and writeToParcel form a pair that reads and writes the ten
 * fields in one fixed order, so the two must always change together.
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
 * 消息 (greenDAO entity; Parcelable, it crosses the Binder).
 */
@Entity
public class Message implements Parcelable {

    /**
     * Row key, null until the message is first inserted; MessageDao.updateKeyAfterInsert then
     * stores the SQLite row id here, and a null value is how MessageDao.hasKey tells a new message
     * from a stored one.
     */
    @Id(autoincrement = true)
    private Long id;
    private long packetId;
    private String fromUid;
    private String toUid;
    private long createTime;
    private int sendStatus;
    private int receiveStatus;
    private int readStatus;
    private int messageDirection;
    private String content;

    /**
     * Parameter order follows MessageDao.readEntity, which calls this constructor positionally, so
     * reordering parameters of the same type, such as fromUid and toUid, would swap their values
     * without any compile error.
     */
    public Message(Long id, long packetId, String fromUid, String toUid, long createTime, int sendStatus, int receiveStatus, int readStatus, int messageDirection, String content) {
        this.id = id;
        this.packetId = packetId;
        this.fromUid = fromUid;
        this.toUid = toUid;
        this.createTime = createTime;
        this.sendStatus = sendStatus;
        this.receiveStatus = receiveStatus;
        this.readStatus = readStatus;
        this.messageDirection = messageDirection;
        this.content = content;
    }

    /**
     * Leaves every field at its default: id and the strings null, the numbers 0.
     */
    public Message() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getPacketId() {
        return this.packetId;
    }

    public void setPacketId(long packetId) {
        this.packetId = packetId;
    }

    public String getFromUid() {
        return this.fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getToUid() {
        return this.toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getSendStatus() {
        return this.sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getReceiveStatus() {
        return this.receiveStatus;
    }

    public void setReceiveStatus(int receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public int getReadStatus() {
        return this.readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public int getMessageDirection() {
        return this.messageDirection;
    }

    public void setMessageDirection(int messageDirection) {
        this.messageDirection = messageDirection;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, because a Parcel is read
     * sequentially and carries no field names. The nullable id and the strings go through
     * ParcelHelper and the primitives through Parcel directly, so each read must use the
     * counterpart of the call that wrote that field.
     */
    protected Message(Parcel in) {
        id = readLong(in);
        packetId = in.readLong();
        fromUid = readString(in);
        toUid = readString(in);
        createTime = in.readLong();
        sendStatus = in.readInt();
        receiveStatus = in.readInt();
        readStatus = in.readInt();
        messageDirection = in.readInt();
        content = readString(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the layout the Parcel constructor expects: id, packetId, fromUid,
        // toUid, createTime, the three statuses, the direction, then content. A new field has to
        // go at the same position on both sides.
        writeLong(dest, id);
        dest.writeLong(packetId);
        writeString(dest, fromUid);
        writeString(dest, toUid);
        dest.writeLong(createTime);
        dest.writeInt(sendStatus);
        dest.writeInt(receiveStatus);
        dest.writeInt(readStatus);
        dest.writeInt(messageDirection);
        writeString(dest, content);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    @Override
    public String toString() {
        // Includes the full content, so every logged message also logs its text.
        return "Message{" +
                "id=" + id +
                ", packetId=" + packetId +
                ", fromUid=" + fromUid +
                ", toUid=" + toUid +
                ", createTime=" + createTime +
                ", sendStatus=" + sendStatus +
                ", receiveStatus=" + receiveStatus +
                ", readStatus=" + readStatus +
                ", messageDirection=" + messageDirection +
                ", content=" + content +
                '}';
    }
}
