package com.priletor.helpdesk.ui.waiterswitch.view;

import com.priletor.helpdesk.base.data.BasePagedView;
import com.priletor.helpdesk.module.SwitchWaiterResponse;
import com.priletor.helpdesk.ui.waiterswitch.module.WaiterSwitchListResponse;

public interface WaiterSwitchListView extends BasePagedView<WaiterSwitchListResponse> {

    void onSwitchSuccess(SwitchWaiterResponse response);

    void onSwitchFailure();
}
