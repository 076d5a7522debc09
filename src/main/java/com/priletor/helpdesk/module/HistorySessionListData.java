/*
 * Holds a page of history sessions as a count plus a list of HistorySessionModel items, with
 * getters, setters and a toString that prints both.
 */
package com.priletor.helpdesk.module;

import com.priletor.helpdesk.module.common.BaseData;

import java.io.Serializable;
import java.util.List;

/**
 * @description 历史会话响应数据
 **/
public class HistorySessionListData extends BaseData implements Serializable {
    private static final long serialVersionUID = -1773629051297224240L;

    /**
     * Set separately from sessionList. Nothing here keeps it equal to the list's size.
     */
    private int count;

    /**
     * Null or empty means no data to HistorySessionListResponse.hasData.
     */
    private List<HistorySessionModel> sessionList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<HistorySessionModel> getSessionList() {
        return sessionList;
    }

    public void setSessionList(List<HistorySessionModel> sessionList) {
        this.sessionList = sessionList;
    }

    @Override
    public String toString() {
        return "HistorySessionListData{" +
                "count=" + count +
                ", sessionList=" + sessionList +
                '}';
    }
}
