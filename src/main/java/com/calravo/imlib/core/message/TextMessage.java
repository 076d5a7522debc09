/*
 * Plain text message and the base of several JSON-backed messages: decode fills content and extra
 * from the JSON in rawContent, and encode writes type, content and extra back out. Because encode
 * takes the type from getType, subclasses that override getType get their own type written.
 */
package com.calravo.imlib.core.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.calravo.core.utils.json.JsonUtils;
import com.calravo.imlib.core.util.ParcelHelper;

public class TextMessage extends MessageContent {

	public static final Parcelable.Creator<TextMessage> CREATOR = new Parcelable.Creator<TextMessage>() {
		@Override
		public TextMessage[] newArray(int size) {
			return new TextMessage[size];
		}

		@Override
		public TextMessage createFromParcel(Parcel p) {
			return new TextMessage(p);
		}
	};

	/**
	 * Not written to a Parcel; after unparceling it stays null until decode re-reads it from
	 * rawContent.
	 */
	private String content;

	// 根据需要 额外添加信息
	private String extra;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getExtra() {
		return extra;
	}

	@Override
	public JSONContent decode() {
		JSONContent content = JsonUtils.fromJson(getRawContent(),
				JSONContent.class);
		if (content != null) {
			setContent(content.getContent());
			setExtra(content.getExtra());
		}
		return content;
	}

	@Override
	public String encode() {
		JSONContent jsonContent = new JSONContent();
		jsonContent.setType(getType().getValue());
		jsonContent.setContent(getContent());
		jsonContent.setExtra(getExtra());
		return JsonUtils.toJson(jsonContent);
	}

	@Override
	public Type getType() {
		return Type.TXT;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// rawContent and extra are written in the order the Parcel constructor reads them.
		ParcelHelper.writeString(dest, getRawContent());
		ParcelHelper.writeString(dest, getExtra());
	}

	public TextMessage() {
	}

	public static TextMessage create(String message, String extra) {
		TextMessage msg = new TextMessage();
		msg.setContent(message);
		msg.setExtra(extra);
		// Only content, extra and direction are set here; timestamp and status are not, unlike
		// ProductMessage.create.
		msg.setDirection(Direction.SEND);
		return msg;
	}

	public static TextMessage createText(String message) {
		// Passes an empty string, not null, as extra.
		return TextMessage.create(message, "");
	}

	public TextMessage(Parcel in) {
		super(in);
		setRawContent(ParcelHelper.readString(in));
		setExtra(ParcelHelper.readString(in));
	}

	@Override
	public String toString() {
		return "TextMessage{" + "text='" + content + '\'' + ", extra='"
				+ extra + '\'' + '}';
	}

}
