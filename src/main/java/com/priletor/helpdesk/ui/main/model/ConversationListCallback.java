/*
 * Paged view for the conversation list that also receives the outcome of submitSimpleRequest
 * through onSuccess or onFailure.
 */
package com.priletor.helpdesk.ui.main.model;

import com.priletor.helpdesk.base.data.BasePagedView;
import com.priletor.helpdesk.module.ConversationListResponse;
import com.priletor.helpdesk.module.SimpleResponse;

public interface ConversationListCallback extends BasePagedView<ConversationListResponse> {
    void onSuccess(SimpleResponse response);

    void onFailure(SimpleResponse response);
}
