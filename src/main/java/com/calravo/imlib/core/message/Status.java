/*
 * Four send/receive progress states coded 0 to 3. fromValue scans them linearly and maps any other
 * code, for example -1, back to CREATE.
 */
package com.calravo.imlib.core.message;

/**
 * 消息的发送/接收状态。
 */
public enum Status {

	/** 已创建 */
	CREATE(0),
	/** 进行中 */
	INPROGRESS(1),
	/** 成功 */
	SUCCESS(2),
	/** 失败 */
	FAIL(3);

	private final int value;

	Status(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * 按值查找，找不到时返回 CREATE
	 */
	public static Status fromValue(int value) {
		for (Status item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return Status.CREATE;
	}
}
