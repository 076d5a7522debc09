package com.priletor.helpdesk.base.view;

import com.priletor.helpdesk.widget.footerview.FooterStateListener;
import com.priletor.helpdesk.widget.pullrefresh.PullRefreshLayout;
import com.calravo.core.view.MvpView;
import com.calravo.core.widget.EmptyView;

/**
 * 包含有下拉刷新的View
 */
public interface PullRefreshMvpView extends MvpView {

    /**
     * 获取下拉刷新的控制器
     */
    PullRefreshLayout getPullRefreshController();

    /**
     * 获取空页面控制器
     */
    EmptyView getEmptyView();

    /**
     * 获取页脚控制器，如同“点击加载更多”之类的
     */
    FooterStateListener getFooterController();

    /**
     * True once the host can no longer show results. NetworkPresenter.isViewDestroyed treats a
     * null view the same way.
     */
    boolean isUiDestroyed();
}
