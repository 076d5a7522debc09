package com.priletor.helpdesk.widget.pullrefresh;

/**
 * 下拉刷新的控制器：what a presenter needs to end a pull-to-refresh once its data has loaded.
 */
public interface PullRefreshLayout {

    /**
     * Closes the refresh header.
     */
    void refreshComplete();
}
