/*
 * Holds the conversation list returned by the server: a single list of ConversationListModel items
 * with a getter, a setter, and a toString that prints the list.
 */
package com.priletor.helpdesk.module;

import com.priletor.helpdesk.module.common.BaseData;
import com.calravo.imlib.ui.module.ConversationListModel;

import java.io.Serializable;
import java.util.List;

/**
 * @description 会话列表数据
 **/
public class ConversationListData extends BaseData implements Serializable {

    private static final long serialVersionUID = 6796243913964821679L;

    /**
     * May be null or empty. ConversationListResponse.hasData treats both cases as no data.
     */
    private List<ConversationListModel> userSessionList;

    public List<ConversationListModel> getUserSessionList() {
        return userSessionList;
    }

    public void setUserSessionList(List<ConversationListModel> userSessionList) {
        this.userSessionList = userSessionList;
    }

    @Override
    public String toString() {
        return "ConversationListData{" +
                "userSessionList=" + userSessionList +
                '}';
    }
}
