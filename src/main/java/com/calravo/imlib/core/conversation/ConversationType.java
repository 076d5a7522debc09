/*
 * Maps stored integer conversation types to enum constants and back.
 */
package com.calravo.imlib.core.conversation;

/**
 * 会话类型。
 */
public enum ConversationType {

	/** 私聊 */
	PRIVATE(1);

	private final int value;

	ConversationType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * 按值查找，找不到时返回 PRIVATE
	 */
	public static ConversationType fromValue(int value) {
		for (ConversationType item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		// Unknown values, such as 0 or 7, fall back to PRIVATE instead of null.
		return ConversationType.PRIVATE;
	}
}
