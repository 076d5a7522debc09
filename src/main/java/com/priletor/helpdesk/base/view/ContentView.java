package com.priletor.helpdesk.base.view;

/**
 * 文件描述：UI绑定的接口类
 */
public interface ContentView {

    /**
     * Get the layout id
     *
     * @return layout id {@link android.support.annotation.LayoutRes}
     */
    int getLayoutId();

    /**
     * 初始化View
     */
    void initViews();

    /**
     * 初始化数据
     */
    void initData();

    /**
     * 布局初始化完成，可以开始加载数据
     */
    void onContentReady();
}
