package com.calravo.imlib.core.message;

/**
 * 消息类型；数值即协议中的 msgFormat 和 JSONContent.type。
 */
public enum Type {

	/** 文本 */
	TXT(0),
	/** 图片 */
	IMAGE(1),
	/** 语音 */
	VOICE(2),
	/** 文件 */
	FILE(3),
	/** 会话开始 */
	CONVERSATION_START(4),
	/** 会话结束 */
	CONVERSATION_END(5),
	/** 系统指令 */
	SYS_CMD(6),
	/** 查询机器人菜单 */
	QUERY_ROBOT_MENU(7),
	/** 收到机器人菜单 */
	RECEIVE_ROBOT_MENU(8),
	/** 商品 */
	PRODUCT(9),
	/** 订单 */
	ORDER(10),
	/** 邀请评价 */
	MARK_CUSTOMER(11),
	/** 图文混排 */
	RICH_CONTENT(12),
	/** 正在输入 */
	MSG_TYPING(13);

	private final int value;

	Type(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * 按值查找，找不到时返回 TXT
	 */
	public static Type fromValue(int value) {
		for (Type item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return Type.TXT;
	}
}
