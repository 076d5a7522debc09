/*
 * Waiter-setting callback: a SimpleResponse paged view plus hooks for progress and for the update
 * response.
 */
package com.priletor.helpdesk.ui.setting.model;

import com.priletor.helpdesk.base.data.BasePagedView;
import com.priletor.helpdesk.module.SimpleResponse;

public interface WaiterSettingCallback extends BasePagedView<SimpleResponse> {

    void showProgress();

    void onResponse(SimpleResponse response);
}
