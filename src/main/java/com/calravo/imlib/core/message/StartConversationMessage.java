/*
 * Converts in both directions between the message's UserInfo and a User record serialized into
 * extra.
 */
package com.calravo.imlib.core.message;

import com.calravo.core.utils.uri.UriUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.imlib.core.db.autogen.User;

/**
 * Carries the peer's profile as a User JSON inside extra; the profile is the message's userInfo
 * (getUserInfo/setUserInfo).
 */
public class StartConversationMessage extends TextMessage {

	@Override
	public JSONContent decode() {
		JSONContent content = super.decode();
		// If the raw content or its extra does not parse, userInfo is left unchanged.
		if (content != null) {
			User user = JsonUtils.fromJson(content.getExtra(), User.class);
			if (user != null) {
				UserInfo userInfo = new UserInfo();
				userInfo.setNickname(user.getName());
				userInfo.setUserId(user.getUserId());
				userInfo.setAvatarUri(UriUtils.toUri(user.getAvatar()));
				setUserInfo(userInfo);
			}
		}
		return content;
	}

	@Override
	public String encode() {
		// Unlike TextMessage.encode, only extra is written, so the JSON has no type or content; a
		// null userInfo still yields an empty User.
		JSONContent content = new JSONContent();
		User user = new User();
		UserInfo userInfo = getUserInfo();
		if (userInfo != null) {
			user.setName(userInfo.getNickname());
			user.setUserId(userInfo.getUserId());
			user.setAvatar(UriUtils.uriToString(userInfo.getAvatarUri()));
		}
		content.setExtra(JsonUtils.toJson(user));
		return JsonUtils.toJson(content);
	}

	@Override
	public Type getType() {
		return Type.CONVERSATION_START;
	}

}
