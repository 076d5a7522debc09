/*
 * Typing indicator that carries no data: its JSON holds only the type value and its Parcel form
 * only the base MessageContent fields.
 */
package com.calravo.imlib.core.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.calravo.core.utils.json.JsonUtils;

public class TypingMessage extends MessageContent {

	public TypingMessage() {
	}

	public static final Parcelable.Creator<TypingMessage> CREATOR = new Parcelable.Creator<TypingMessage>() {
		@Override
		public TypingMessage[] newArray(int size) {
			return new TypingMessage[size];
		}

		@Override
		public TypingMessage createFromParcel(Parcel p) {
			return new TypingMessage(p);
		}

	};



	@Override
	public JSONContent decode() {
		
		// Nothing is parsed, so callers always receive null from decode for this type.
		return null;
	}

	@Override
	public String encode() {
		JSONContent content = new JSONContent();
		content.setType(getType().getValue());
		return JsonUtils.toJson(content);
	}

	@Override
	public Type getType() {
		return Type.MSG_TYPING;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static TypingMessage create() {
		return new TypingMessage();
	}

	public TypingMessage(Parcel in) {
		super(in);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// No fields of its own are written, matching the Parcel constructor that only calls super.
		super.writeToParcel(dest, flags);
	}

}
