package com.priletor.helpdesk.ui.main.view;

import com.priletor.helpdesk.base.view.PullRefreshMvpView;

/**
 * Main screen view whose getCount returns the view id of the tab container, not a count.
 */
public interface SessionCountView extends MainView {
    int getCount();
}
