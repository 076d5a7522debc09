package com.priletor.helpdesk.ui.main.view;

import com.priletor.helpdesk.base.data.BasePagedView;
import com.priletor.helpdesk.module.HistorySessionListResponse;

/**
 * Paged view for history sessions. showEmptyState is the separate path for a response with no
 * sessions or a failed request.
 */
public interface HistorySessionListView extends BasePagedView<HistorySessionListResponse> {
    void setSessionList(HistorySessionListResponse response);
    void showEmptyState();
}
