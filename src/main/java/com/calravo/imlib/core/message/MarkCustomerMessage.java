/*
 * Rating-invitation text message that adds a session id and a numeric score. The score travels
 * inside extra as a small JSON object.
 */
package com.calravo.imlib.core.message;

import com.alibaba.fastjson.JSONObject;
import com.calravo.core.utils.json.JsonUtils;

/**
 * 邀请评价消息：content 为邀请文本，sessionId 为被评价的会话，评分(score)存放在 extra 的 JSON 中，0 表示未评价。
 */
public class MarkCustomerMessage extends TextMessage {

	private String sessionId;
	private int score;

	@Override
	public JSONContent decode() {
		JSONContent content = super.decode();
		if (content != null) {
			sessionId = content.getSessionId();
			// If extra does not parse, score keeps its current value; a parsed extra with no score
			// key sets it to 0.
			JSONObject extra = JsonUtils.fromJson(getExtra(), JSONObject.class);
			if (extra != null) {
				score = extra.getIntValue("score");
			}
		}
		return content;
	}

	@Override
	public String encode() {
		JSONObject extra = new JSONObject();
		// score is always written, so an unrated message encodes as {"score":0}.
		extra.put("score", score);
		JSONContent content = new JSONContent();
		content.setType(getType().getValue());
		content.setContent(getContent());
		content.setSessionId(sessionId);
		content.setExtra(extra.toJSONString());
		return JsonUtils.toJson(content);
	}

	@Override
	public Type getType() {
		return Type.MARK_CUSTOMER;
	}

	public String getSessionId() {
		return sessionId;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
