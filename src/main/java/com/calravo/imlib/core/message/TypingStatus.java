/*
 * Typing and idle states coded 0 and 1. fromValue maps any unknown code, such as 2, to IDLE rather
 * than TYPING.
 */
package com.calravo.imlib.core.message;

/**
 * 对方输入状态。
 */
public enum TypingStatus {

	/** 正在输入 */
	TYPING(0),
	/** 空闲 */
	IDLE(1);

	private final int value;

	TypingStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * 按值查找，找不到时返回 IDLE
	 */
	public static TypingStatus fromValue(int value) {
		for (TypingStatus item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return TypingStatus.IDLE;
	}
}
