/*
 * Holds the data payload of the waiter-list response. It is a serializable bean whose one field is
 * the list of waiters that WaiterSwitchListInteractor.handleData stores as its paged items.
 */
package com.priletor.helpdesk.ui.waiterswitch.module;

import com.priletor.helpdesk.module.common.BaseData;

import java.io.Serializable;
import java.util.List;

public class WaiterSwitchData extends BaseData implements Serializable {
    private static final long serialVersionUID = -9205387077821105521L;

    /**
     * May be null when the server sends no list; WaiterSwitchListResponse.hasData counts a null
     * list as no data.
     */
    private List<WaiterSwitchModel> manualSwitchList;

    public List<WaiterSwitchModel> getManualSwitchList() {
        return manualSwitchList;
    }

    public void setManualSwitchList(List<WaiterSwitchModel> manualSwitchList) {
        this.manualSwitchList = manualSwitchList;
    }

    @Override
    public String toString() {
        return "WaiterSwitchData{" +
                "manualSwitchList=" + manualSwitchList +
                '}';
    }
}
