/*
 * Names the connection states with fixed int values, so a state can be passed as a number and
 * turned back into the enum.
 */
package com.calravo.imlib.core.callback;

/**
 * 与 IM 服务器的连接状态。
 */
public enum NetworkStatus {

	/** 已连接 */
	CONNECTED(0),
	/** 连接中 */
	CONNECTING(1),
	/** 已断开 */
	DISCONNECTED(2),
	/** 网络不可用 */
	NETWORK_UNAVAILABLE(3);

	private final int value;

	NetworkStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * 按值查找，找不到时返回 DISCONNECTED
	 */
	public static NetworkStatus fromValue(int value) {
		for (NetworkStatus item : values()) {
			if (item.value == value) {
				return item;
			}
		}
		// Any value other than 0 to 3, such as -1 or 7, is read as DISCONNECTED instead of causing
		// an error.
		return NetworkStatus.DISCONNECTED;
	}
}
