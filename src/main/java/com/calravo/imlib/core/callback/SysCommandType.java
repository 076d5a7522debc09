/*
 * Maps integer system-command codes to named kinds, each with a Chinese label. fromValue scans
 * every constant for a matching code and falls back to SYSTEM_TIP. As a result, unlisted codes
 * such as 10 or -1 are treated as system tips rather than UNKNOWN, and only 0 yields UNKNOWN.
 */
package com.calravo.imlib.core.callback;

/**
 * 系统命令类型
 */
public enum SysCommandType {
	/**
	 * 未 知 类 型
	 */
	UNKNOWN(0, "未知类型"),
	/**
	 * 被其他设备踢下线
	 */
	TICK_OFFLINE_BY_OTHER_DEVICE(1, "被其他设备踢下线"),


	/*
	 * 系统命令消息
	 */
	SYSTEM_TIP(2, "系统命令消息"),

	/**
	 * 新会话接入
	 */
	ACCESS_SESSION(3, "新会话接入"),

	/**
	 * 有会话待接入
	 */
	SESSION_PENDING(4, "有会话待接入"),

	/**
	 * 有用户转接
	 */
	SESSION_SWITCH(5, "有用户转接"),

	/**
	 * 会话结束
	 */
	SESSION_END(6, "会话结束"),

	/**
	 * 会话关闭
	 */
	SESSION_CLOSE(7, "会话关闭"),

	/**
	 * 变更客服的聊天对象
	 */
	CHANGE_WAITER(8, "变更客服的聊天对象"),

	/**
	 * 清除客服的聊天对象
	 */
	CLEAR_WAITER(9, "清除客服的聊天对象"),

	/**
	 * 推送实时客服工作质量统计(接待量、收到邀评数、满意率)
	 */
	WAITER_QOS_PUSH(11, "推送实时客服工作质量统计(接待量、收到邀评数、满意率");

	private int value;
	private String name;

	private SysCommandType(int value, String name) {
		this.value = value;
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Returns the descriptive label passed to the constructor, not the constant identifier that
	 * Enum.name() gives; for example SESSION_END yields 会话结束.
	 */
	public String getName() {
		return name;
	}

	/**
	 * 按值查找类型，找不到时返回 SYSTEM_TIP
	 */
	public static SysCommandType fromValue(int value) {
		SysCommandType[] types = SysCommandType.values();
		for(int i = 0; i < types.length; i++) {
			SysCommandType type = types[i];
			if(type.getValue() == value) {
				return type;
			}
		}
		return SysCommandType.SYSTEM_TIP;
	}
}
