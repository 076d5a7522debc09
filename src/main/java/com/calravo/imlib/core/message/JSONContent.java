/*
 * Plain bean that fastjson maps to and from the stored message JSON. Each message subclass fills
 * only the fields it uses and leaves the rest at null or 0.
 */
package com.calravo.imlib.core.message;

/**
 * 消息内容的 JSON 形式(fastjson)：存入数据库的 Message.content，也是 MessageContent 的 rawContent。
 */
public class JSONContent {

	/**
	 * Holds a Type code. When the code is absent it stays 0, which Type.fromValue reads as TXT.
	 */
	private int type;
	private String content;
	private String extra;
	private String info;
	private String sessionId;
	/**
	 * The snake_case accessors keep the JSON key as sys_command_type.
	 */
	private int sys_command_type;
	private String remoteUrl;
	/**
	 * The JSON key follows the accessor name thumUrl, not the thumbUri field name used in
	 * ImageMessage.
	 */
	private String thumUrl;
	private String localUrl;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getSys_command_type() {
		return sys_command_type;
	}

	public void setSys_command_type(int sys_command_type) {
		this.sys_command_type = sys_command_type;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	public String getThumUrl() {
		return thumUrl;
	}

	public void setThumUrl(String thumUrl) {
		this.thumUrl = thumUrl;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}
}
