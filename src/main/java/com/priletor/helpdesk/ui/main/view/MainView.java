package com.priletor.helpdesk.ui.main.view;

import com.priletor.helpdesk.base.view.PullRefreshView2;

/**
 * 主页面view: 提供放置三个tab页面的容器id
 */
public interface MainView extends PullRefreshView2 {
    int getContainerId();
}
