/*
 * Callback for a clear-login request: a SimpleResponse paged view plus a success hook.
 */
package com.priletor.helpdesk.ui.setting.model;

import com.priletor.helpdesk.base.data.BasePagedView;
import com.priletor.helpdesk.module.SimpleResponse;

public interface ClearLoginCallback extends BasePagedView<SimpleResponse> {

    void onClearLoginSuccess();

}
