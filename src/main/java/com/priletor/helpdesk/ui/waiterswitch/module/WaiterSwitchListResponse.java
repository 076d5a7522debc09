/*
 * Wraps the waiter-list payload and decides when it counts as having data.
 */
package com.priletor.helpdesk.ui.waiterswitch.module;

import com.priletor.helpdesk.module.common.BaseResponse;

import java.io.Serializable;

public class WaiterSwitchListResponse extends BaseResponse<WaiterSwitchData> implements Serializable {

    private static final long serialVersionUID = -7628327160263544037L;

    @Override
    public boolean hasData() {
        // True only when the payload exists and CollectionUtils does not report its waiter list as
        // empty.
        return getData() != null && !com.calravo.core.utils.collection.CollectionUtils.isEmpty(getData().getManualSwitchList());
    }

}
