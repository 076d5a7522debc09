/*
 * Online and away presence states with int codes 1 and 2. fromValue scans the two constants and
 * maps any other code, including 0, to ONLINE.
 */
package com.calravo.imlib.core.message;

/**
 * 在线状态；数值即协议 Presence.status 和 presence_status 偏好。
 */
public enum PresenceStatus {

	/** 在线 */
	ONLINE(1),
	/** 离开 */
	LEAVE(2);

	private final int value;

	PresenceStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * 按值查找，找不到时返回 ONLINE
	 */
	public static PresenceStatus fromValue(int value) {
		for (PresenceStatus item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		return PresenceStatus.ONLINE;
	}
}
