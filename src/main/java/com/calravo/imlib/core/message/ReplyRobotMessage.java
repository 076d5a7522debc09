/*
 * Outgoing reply to a robot menu: encode packs shopId and parentId into extra as JSON and puts the
 * description in content before TextMessage serializes them under QUERY_ROBOT_MENU.
 */
package com.calravo.imlib.core.message;

import com.calravo.core.utils.json.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 回复机器人菜单消息
 */
public class ReplyRobotMessage extends TextMessage {

	private int shopId;
	private int parentId;
	private String description;

	public ReplyRobotMessage() {

	}

	public ReplyRobotMessage(int parentId, int shopId, String description) {
		super();
		this.parentId = parentId;
		this.shopId = shopId;
		this.description = description;
	}

	@Override
	public String encode() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("shopId", shopId);
		map.put("parentId", parentId);

		// These setters must run before super.encode, which reads content and extra; HashMap
		// leaves the key order of the extra JSON unspecified.
		setRawContent("回复机器人菜单");
		setContent(description);
		setExtra(JsonUtils.toJson(map));
		return super.encode();
	}

	@Override
	public Type getType() {
		return Type.QUERY_ROBOT_MENU;
	}

	public static ReplyRobotMessage create(int parentId, int shopId,
			String description) {
		return new ReplyRobotMessage(parentId, shopId, description);
	}

}
