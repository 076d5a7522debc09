/*
 * System command message: a command type, info text and extra string that round-trip through JSON
 * in the raw content and through a Parcel. The command type is held as the SysCommandType enum but
 * travels as its int value in both forms. buildProtocolMessage separately produces a protocol
 * Body.Message for a command and ignores the fields of this instance.
 */
package com.calravo.imlib.core.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.calravo.core.utils.json.JsonUtils;
import com.calravo.imlib.core.callback.SysCommandType;
import com.calravo.imlib.core.util.MessageUtils;
import com.calravo.imlib.core.util.ParcelHelper;
import com.calravo.imlib.core.protocol.Body;

public class SysCommandMessage extends MessageContent {

	public SysCommandMessage() {
	}

	/**
	 * Required by Parcelable; rebuilds instances through the Parcel constructor below.
	 */
	public static final Parcelable.Creator<SysCommandMessage> CREATOR = new Parcelable.Creator<SysCommandMessage>() {
		@Override
		public SysCommandMessage[] newArray(int size) {
			return new SysCommandMessage[size];
		}

		@Override
		public SysCommandMessage createFromParcel(Parcel p) {
			return new SysCommandMessage(p);
		}

	};

	private SysCommandType sysCommandType;
	private String info;

	// 根据需要 额外添加信息
	private String extra;

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public SysCommandType getSysCommandType() {
		return sysCommandType;
	}

	public void setSysCommandType(SysCommandType sysCommandType) {
		this.sysCommandType = sysCommandType;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * 构建系统命令协议消息
	 */
	public Body.Message buildProtocolMessage(String fromUid, String toUid,
			int sysCommandType) {
		Body.Message.Builder builder = Body.Message.newBuilder();
		// A new id is requested from MessageUtils on every call.
		builder.setPacketId(MessageUtils.generateId());
		builder.setMsgType(20);
		builder.setFromUid(fromUid);
		builder.setToUid(toUid);

		// The command travels as a nested SysCommand holding only the int type passed in.
		Body.SysCommand.Builder builderSubCmd = Body.SysCommand.newBuilder();
		builderSubCmd.setSysCommandType(sysCommandType);
		builder.setSysCommand(builderSubCmd);
		
		return builder.build();
	}

	@Override
	public JSONContent decode() {
		// Parses rawContent itself; a null result leaves all three fields as they were.
		JSONContent content = JsonUtils.fromJson(getRawContent(),
				JSONContent.class);
		if (content != null) {
			// The int from the JSON is mapped back to the enum through fromValue.
			setSysCommandType(SysCommandType.fromValue(content
					.getSys_command_type()));
			setInfo(content.getInfo());
			setExtra(content.getExtra());
		}
		return content;
	}

	@Override
	public String encode() {
		JSONContent content = new JSONContent();
		content.setType(getType().getValue());
		// sysCommandType must be set before this call, or it throws NullPointerException.
		content.setSys_command_type(sysCommandType.getValue());
		content.setInfo(info);
		content.setExtra(extra);
		return JsonUtils.toJson(content);
	}

	@Override
	public Type getType() {
		return Type.SYS_CMD;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	protected SysCommandMessage(Parcel in) {
		// Read order must match writeToParcel: the base fields, then the command int, info and
		// extra.
		super(in);
		sysCommandType = SysCommandType.fromValue(ParcelHelper
				.readInteger(in));
		info = ParcelHelper.readString(in);
		extra = ParcelHelper.readString(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);

		// Like encode, this needs sysCommandType set; the int written here is what the Parcel
		// constructor turns back into the enum.
		ParcelHelper.writeInteger(dest, sysCommandType.getValue());
		ParcelHelper.writeString(dest, info);
		ParcelHelper.writeString(dest, extra);
	}

	@Override
	public String toString() {
		return "SysCommandMessage{" + "sysCommandType=" + sysCommandType + ", info='"
				+ info + '\'' + ", extra='" + extra + '\'' + '}';
	}
}
