/*
 * Base of every message: it holds the header fields shared by all types plus the raw JSON body,
 * and defines how the header is parcelled. Subclasses supply getType and the decode/encode pair.
 * completeContent and toJson are thin entry points onto that pair: callers fill fields from
 * rawContent before reading them, and they store toJson's output. The parcel constructor and
 * writeToParcel must list the fields in the same order. rawContent is not part of this base
 * layout, so a subclass that parcels its body appends it after calling super.
 */
package com.calravo.imlib.core.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.calravo.imlib.core.util.ParcelHelper;

/**
 * 所有消息的基类：消息头(数据库id、包id、收发双方、时间、状态、方向、发送者信息)加上 rawContent(JSONContent 的
 * JSON)。子类用 decode() 从 rawContent 取出自己的字段，用 encode() 生成 JSON。
 */
public abstract class MessageContent implements Parcelable {

	private long messageId;
	private long packetId;
	private String targetId;
	private String senderId;
	private long timestamp;
	private Status sendStatus;
	private Status receiveStatus;
	private ReadStatus readStatus;
	private Direction direction;
	private String rawContent;
	private UserInfo userInfo;

	public MessageContent() {
	}

	/**
	 * Nullable header values go through ParcelHelper's nullable readers. A stored enum code that
	 * matches no constant comes back as that enum's fallback; for example, Status code 9 becomes
	 * CREATE.
	 */
	protected MessageContent(Parcel in) {
		messageId = in.readLong();
		packetId = in.readLong();
		targetId = ParcelHelper.readString(in);
		senderId = ParcelHelper.readString(in);
		timestamp = in.readLong();
		Integer value = ParcelHelper.readInteger(in);
		sendStatus = value == null ? null : Status.fromValue(value);
		value = ParcelHelper.readInteger(in);
		receiveStatus = value == null ? null : Status.fromValue(value);
		value = ParcelHelper.readInteger(in);
		readStatus = value == null ? null : ReadStatus.fromValue(value);
		value = ParcelHelper.readInteger(in);
		direction = value == null ? null : Direction.fromValue(value);
		userInfo = ParcelHelper.readParcelable(in, UserInfo.class);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(messageId);
		dest.writeLong(packetId);
		ParcelHelper.writeString(dest, targetId);
		ParcelHelper.writeString(dest, senderId);
		dest.writeLong(timestamp);
		// A null status is written as a null Integer rather than a code, so it reads back as null
		// instead of the fallback constant.
		ParcelHelper.writeInteger(dest, sendStatus == null ? null : sendStatus.getValue());
		ParcelHelper.writeInteger(dest, receiveStatus == null ? null : receiveStatus.getValue());
		ParcelHelper.writeInteger(dest, readStatus == null ? null : readStatus.getValue());
		ParcelHelper.writeInteger(dest, direction == null ? null : direction.getValue());
		ParcelHelper.writeParcelable(dest, userInfo);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/** 从 rawContent 解析出子类的字段 */
	public abstract JSONContent decode();

	/** 把子类的字段编码成 JSONContent 的 JSON */
	public abstract String encode();

	public abstract Type getType();

	/** 根据json内容补全消息 */
	public void completeContent() {
		// The decoded JSONContent is discarded; only the fields set as a side effect matter.
		decode();
	}

	/** 存入数据库的内容 */
	public String toJson() {
		return encode();
	}

	/** 数据库自增id，未入库时为 0 */
	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public long getPacketId() {
		return packetId;
	}

	public void setPacketId(long packetId) {
		this.packetId = packetId;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	/** 消息时间(本地创建时间，发送成功后为服务器时间) */
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/** 会话对方的id：发出的消息是接收者，收到的消息是发送者 */
	public String getConversationId() {
		// Any direction other than SEND, including null, picks senderId. For example, RECEIVE with
		// senderId "a" and targetId "b" gives "a".
		return direction == Direction.SEND ? targetId : senderId;
	}

	/** 消息内容；文本类消息返回文本，其它返回 JSON 内容 */
	public String getContent() {
		// In this class this returns the same value as getRawContent.
		return rawContent;
	}

	public Status getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(Status sendStatus) {
		this.sendStatus = sendStatus;
	}

	public Status getReceiveStatus() {
		return receiveStatus;
	}

	public void setReceiveStatus(Status receiveStatus) {
		this.receiveStatus = receiveStatus;
	}

	public ReadStatus getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(ReadStatus readStatus) {
		this.readStatus = readStatus;
	}

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public String getRawContent() {
		return rawContent;
	}

	public void setRawContent(String rawContent) {
		this.rawContent = rawContent;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
