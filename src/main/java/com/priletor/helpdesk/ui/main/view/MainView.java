/*
 * Pull-refresh view that also reports the id of its page container.
 */
package com.priletor.helpdesk.ui.main.view;

import com.priletor.helpdesk.base.view.PullRefreshMvpView;

/**
 * 主页面view: 提供放置三个tab页面的容器id
 */
public interface MainView extends PullRefreshMvpView {
    int getContainerId();
}
