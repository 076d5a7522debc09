/*
 * Unread and read states coded 0 and 1. fromValue scans the constants and maps any other code, for
 * example 5, to UNREAD.
 */
package com.calravo.imlib.core.message;

/**
 * 消息的阅读状态。
 */
public enum ReadStatus {

	/** 未读 */
	UNREAD(0),
	/** 已读 */
	READ(1);

	private final int value;

	ReadStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * 按值查找，找不到时返回 UNREAD
	 */
	public static ReadStatus fromValue(int value) {
		for (ReadStatus item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return ReadStatus.UNREAD;
	}
}
