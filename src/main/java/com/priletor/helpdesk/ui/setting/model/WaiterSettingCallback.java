package com.priletor.helpdesk.ui.setting.view;

import com.priletor.helpdesk.base.data.BasePagedView;
import com.priletor.helpdesk.module.SimpleResponse;

/**
 * Callbacks through which the setting model reports progress and its SimpleResponse.
 */
public interface WaiterSettingView extends BasePagedView<SimpleResponse> {

    void showProgress();

    void onResponse(SimpleResponse response);
}
