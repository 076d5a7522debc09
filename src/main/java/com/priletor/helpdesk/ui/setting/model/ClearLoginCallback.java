package com.priletor.helpdesk.ui.setting.view;

import com.priletor.helpdesk.base.data.BasePagedView;
import com.priletor.helpdesk.module.SimpleResponse;

/**
 * Callback for a successful clear-login request.
 */
public interface ClearLoginView extends BasePagedView<SimpleResponse> {

    void onClearLoginSuccess();

}
