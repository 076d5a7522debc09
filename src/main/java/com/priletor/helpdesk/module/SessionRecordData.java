/*
 * Holds the record list of one session as SessionRecordModel items, with a getter, a setter and a
 * toString that prints the list.
 */
package com.priletor.helpdesk.module;

import com.priletor.helpdesk.module.common.BaseData;
import com.calravo.imlib.ui.module.SessionRecordModel;

import java.io.Serializable;
import java.util.List;

/**
 * @description 会话记录响应数据
 **/
public class SessionRecordData extends BaseData implements Serializable {

    private static final long serialVersionUID = -2515321599753106431L;

    /**
     * May be null or empty. SessionRecordResponse.hasData treats both cases as no data.
     */
    private List<SessionRecordModel> recordList;

    public List<SessionRecordModel> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<SessionRecordModel> recordList) {
        this.recordList = recordList;
    }

    @Override
    public String toString() {
        return "SessionRecordData{" +
                "recordList=" + recordList +
                '}';
    }
}
