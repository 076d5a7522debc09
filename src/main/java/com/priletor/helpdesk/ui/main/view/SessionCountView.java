package com.priletor.helpdesk.ui.main.view;

import com.priletor.helpdesk.base.view.PullRefreshMvpView;

/**
 * Pull-refresh view that also reports a count through getCount.
 */
public interface SessionCountView extends MainView {
    int getCount();
}
