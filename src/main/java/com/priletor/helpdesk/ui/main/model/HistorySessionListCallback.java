package com.priletor.helpdesk.ui.main.model;

import com.priletor.helpdesk.base.data.BasePagedView;
import com.priletor.helpdesk.module.HistorySessionListResponse;

/**
 * Paged view for history sessions. showEmptyState is the separate path for a response with no
 * sessions or a failed request.
 */
public interface HistorySessionListCallback extends BasePagedView<HistorySessionListResponse> {
    void setSessionList(HistorySessionListResponse response);
    void showEmptyState();
}
