/*
 * Parcelable profile of a user, holding nickname, user id and avatar Uri, which messages carry and
 * StartConversationMessage maps to and from a User record.
 */
package com.calravo.imlib.core.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.calravo.imlib.core.util.ParcelHelper;

public class UserInfo implements Parcelable, Cloneable {

	private String nickname;
	private String userId;
	private Uri avatarUri;

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Delegates to copy, so it is a shallow copy as well.
		return copy();
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Uri getAvatarUri() {
		return avatarUri;
	}

	public void setAvatarUri(Uri avatarUri) {
		this.avatarUri = avatarUri;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelHelper.writeString(dest, getNickname());
		ParcelHelper.writeString(dest, getUserId());
		// Nickname, user id, then avatar: the Parcel constructor reads the same order, so both
		// must change together.
		ParcelHelper.writeParcelable(dest, getAvatarUri());
	}

	public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}

		@Override
		public UserInfo createFromParcel(Parcel p) {
			return new UserInfo(p);
		}
	};
	
	public UserInfo() {}

	protected UserInfo(Parcel in) {
		setNickname(ParcelHelper.readString(in));
		setUserId(ParcelHelper.readString(in));
		setAvatarUri(ParcelHelper.readParcelable(in, Uri.class));
	}
	
    /**
     * Field-by-field copy through Object.clone: the strings and the Uri are shared with the
     * original, not duplicated; null is returned if cloning throws.
     */
    public UserInfo copy() {
        UserInfo copy = null;
        try {
            copy = (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }


}
