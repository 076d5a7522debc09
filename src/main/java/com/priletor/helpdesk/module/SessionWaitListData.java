/*
 * Holds the queue of waiting sessions as a list of SessionWaitModel items, with a getter, a setter
 * and a toString.
 */
package com.priletor.helpdesk.module;

import com.priletor.helpdesk.module.common.BaseData;

import java.io.Serializable;
import java.util.List;

/**
 * @description 排队会话数据
 **/
public class SessionWaitListData extends BaseData implements Serializable {

    private static final long serialVersionUID = 647338185480748326L;

    /**
     * Null or empty means no data to SessionWaitListResponse.hasData.
     */
    private List<SessionWaitModel> lineUpList;

    public List<SessionWaitModel> getLineUpList() {
        return lineUpList;
    }

    public void setLineUpList(List<SessionWaitModel> lineUpList) {
        this.lineUpList = lineUpList;
    }

    @Override
    public String toString() {
        // The printed label is userSessionList, so log lines show this queue under that name.
        return "SessionWaitListData{" +
                "userSessionList=" + lineUpList +
                '}';
    }
}
