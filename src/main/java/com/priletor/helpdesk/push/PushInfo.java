/*
 * Carries one push message as fastjson parses it in PushHandler. The ticker, title, text, image,
 * template, query, back-navigation and extra-info values drive the notification and its click
 * broadcast. The rest, such as ad timing and the notification switch, are held behind plain
 * getters and setters. Boxed fields stay null when the message omits them.
 */
package com.priletor.helpdesk.push;

import java.io.Serializable;

/**
 * 推送消息的数据。
 */
public class PushInfo implements Serializable{

	/**
	 * The fixed ID keeps serialized instances readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -1224183764710550629L;
	
	/**
	 * id
	 */
	private Long id;
	/**
	 * 消息ID
	 */
	private String notificationId;
	/**
	 * 广告类型
	 */
	private Integer adType;
	/**
	 * 广告开始时间
	 */
	private Long startTime;
	/**
	 * 广告结束时间
	 */
	private Long endTime;
	/**
	 * 通知时间
	 */
	private Long notificationTime;
	/**
	 * 通知开关
	 */
	private Integer notificationSwitch;

	/**
	 * 消息到达时在status bar的tips消息
	 */
	private String ticker;
	/**
	 * 消息内容的标题
	 */
	private String title;
	/**
	 * 具体的消息体
	 */
	private String text;

	/**
	 * 消息图片url
	 */
	private String msgImgUrl;
	/**
	 * 跳转的模板名称
	 */
	private String template;
	/**
	 * 跳转的模板查询参数
	 */
	private String query;

	/**
	 * 点击查看详情后点返回要去的模板名
	 */
	private String backTemplate;

	/**
	 * 点击查看详情后点返回要去的查询query
	 */
	private String backQuery;

	/**
	 * 统计地址
	 */
	private String statUrl;

	/**
	 * 额外信息
	 */
	private String extraInfo;

	/**
	 * 最大延迟
	 */
	private int delay_max;

	/**
	 * 静默规则
	 */
	private int silent=-1;

	/**
	 * 广告图片的Url
	 */
	private String adImgUrl;

	/**
	 * 只在wifi下显示
	 */
	private boolean onlyWifi;

	public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public Long getNotificationTime() {
		return notificationTime;
	}

	public void setNotificationTime(Long notificationTime) {
		this.notificationTime = notificationTime;
	}

	/**
	 * Used as the status-bar ticker in both notification forms.
	 */
	public String getTicker() {
		return ticker;
	}

	public void setTicker(String ticker) {
		this.ticker = ticker;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * A null text stops NotificationUtils from posting anything.
	 */
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

    /**
     * An empty value means no pending intent and so no notification. Otherwise, after
     * TemplateUtils corrects it, it must name a Templates field.
     */
    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

	/**
	 * Copied into the click extras under the key query.
	 */
	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	/**
	 * backTemplate and backQuery go into the click extras as back_template and back_query.
	 */
	public String getBackTemplate() {
		return backTemplate;
	}

	public void setBackTemplate(String backTemplate) {
		this.backTemplate = backTemplate;
	}

	public String getBackQuery() {
		return backQuery;
	}

	public void setBackQuery(String backQuery) {
		this.backQuery = backQuery;
	}

    public Integer getNotificationSwitch() {
        return notificationSwitch;
    }

    public void setNotificationSwitch(Integer notificationSwitch) {
        this.notificationSwitch = notificationSwitch;
    }

	public String getStatUrl() {
		return statUrl;
	}

	public void setStatUrl(String statUrl) {
		this.statUrl = statUrl;
	}

	/**
	 * When the message has a PushSystem object, PushMessageReceiver fills this with that object's
	 * JSON. It is sent with the click as push_info.
	 */
	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * Null or empty chooses the text-only notification; otherwise the picture is loaded before
	 * posting.
	 */
	public String getMsgImgUrl() {
		return msgImgUrl;
	}

	public void setMsgImgUrl(String msgImgUrl) {
		this.msgImgUrl = msgImgUrl;
	}


	public int getDelay_max() {
		return delay_max;
	}

	public void setDelay_max(int delay_max) {
		this.delay_max = delay_max;
	}

	/**
	 * Stays -1 when the message has no silent value.
	 */
	public int getSilent() {
		return silent;
	}

	public void setSilent(int silent) {
		this.silent = silent;
	}

	public String getAdImgUrl() {
		return adImgUrl;
	}

	public void setAdImgUrl(String adImgUrl) {
		this.adImgUrl = adImgUrl;
	}

	public boolean isOnlyWifi() {
		return onlyWifi;
	}

	public void setOnlyWifi(boolean onlyWifi) {
		this.onlyWifi = onlyWifi;
	}
}
