/*
 * View for the agent-switch list: it gets the paged list response, and then the result of a
 * switch, with its response on success or a plain failure call.
 */
package com.priletor.helpdesk.ui.waiterswitch.module;

import com.priletor.helpdesk.base.data.BasePagedView;
import com.priletor.helpdesk.module.SwitchWaiterResponse;
import com.priletor.helpdesk.ui.waiterswitch.module.WaiterSwitchListResponse;

public interface WaiterSwitchListCallback extends BasePagedView<WaiterSwitchListResponse> {

    void onSwitchSuccess(SwitchWaiterResponse response);

    void onSwitchFailure();
}
