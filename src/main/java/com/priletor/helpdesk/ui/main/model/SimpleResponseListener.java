/*
 * Paged view for the waiting-session list that also receives the outcome of submitSimpleRequest
 * through onSuccess or onFailure.
 */
package com.priletor.helpdesk.ui.main.model;

import com.priletor.helpdesk.base.data.BasePagedView;
import com.priletor.helpdesk.module.SessionWaitListResponse;
import com.priletor.helpdesk.module.SimpleResponse;

public interface SimpleResponseListener extends BasePagedView<SessionWaitListResponse> {
    void onSuccess(SimpleResponse response);

    void onFailure(SimpleResponse response);
}
