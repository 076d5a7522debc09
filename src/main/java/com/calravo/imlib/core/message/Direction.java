/*
 * Two message directions with stable int codes; fromValue maps a stored code back, falling back to
 * SEND for any unknown code.
 */
package com.calravo.imlib.core.message;

/**
 * 消息方向。
 */
public enum Direction {

	/** 发出 */
	SEND(0),
	/** 收到 */
	RECEIVE(1);

	private final int value;

	Direction(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * 按值查找，找不到时返回 SEND
	 */
	public static Direction fromValue(int value) {
		for (Direction item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return Direction.SEND;
	}
}
