/*
 * Contract for a pull-to-refresh screen of history sessions, with separate calls to replace or
 * append the list, open one session's record, and switch list mode.
 */
package com.priletor.helpdesk.ui.main.view;

import com.priletor.helpdesk.base.view.PullRefreshMvpView;
import com.priletor.helpdesk.module.HistorySessionModel;
import com.priletor.helpdesk.widget.footerview.FooterStateListener;

import java.util.List;

public interface HistorySessionView extends PullRefreshMvpView{
    void setSessions(List<HistorySessionModel> list);
    void openSessionRecord(int position, HistorySessionModel session);
    void setSessionRefreshing(boolean refreshing);
    void appendSessions(List<HistorySessionModel> list);
    void setListMode(boolean isSessionHistory);

    @Override
    FooterStateListener getFooterController();
}
