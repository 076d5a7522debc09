/*
 * Describes one finished conversation for the history list: the customer, the agent, the shop and
 * when the session ended. As a RecyclerItemViewType it reports its row type as the full class name
 * of HistorySessionAdapter.
 */
package com.priletor.helpdesk.module;

import com.priletor.helpdesk.ui.main.adapter.HistorySessionAdapter;
import com.calravo.core.recyclerview.RecyclerItemViewType;

import java.io.Serializable;

/**
 * @description 历史会话
 **/
public class HistorySessionModel implements RecyclerItemViewType, Serializable {

    private static final long serialVersionUID = 1949335946563311846L;

    private String sessionId;
    private String waiterId;
    /**
     * shopId is an int here while LoginData keeps shopId as a String, so convert one of them
     * before comparing.
     */
    private int shopId;
    private String userId;
    private String userName;
    private String avatar;

    /**
     * Seconds since the epoch.
     */
    private long endTime;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getWaiterId() {
        return waiterId;
    }

    public void setWaiterId(String waiterId) {
        this.waiterId = waiterId;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Values are seconds, so multiply by 1000 before passing them to APIs that take milliseconds;
     * for example, 90 seconds becomes 90000 ms.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String getViewType() {
        // The key is the adapter's fully qualified name, so renaming or moving
        // HistorySessionAdapter changes this view type.
        return HistorySessionAdapter.class.getName();
    }
}
