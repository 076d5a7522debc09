/*
 * Base fragment for MVP screens. It passes non-null arguments to handleArguments in onCreate. It
 * inflates getLayoutId and calls onContentReady once the host activity is created. The core
 * fragment hooks getContentLayoutId, onInitViews and onInitData forward to the matching
 * ContentView methods.
 */
package com.priletor.helpdesk.base.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priletor.helpdesk.base.view.ContentView;
import com.priletor.helpdesk.base.view.PullRefreshMvpView;
import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.presenter.ActivityPresenter;
import com.calravo.core.view.MvpView;

/**
 * 文件描述：Fragment 的基类: 封装公共方法供子类集成调用
 */
public abstract class BaseFragment<T extends ActivityPresenter<U>, U extends PullRefreshMvpView> extends BaseCoreMVPFragment<T, U>
        implements ContentView, MvpView {

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            handleArguments(getArguments());
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is not attached to the container, because the fragment framework adds
        // it.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the host activity's onCreate, so both the view and the activity exist by this
        // point.
        onContentReady();
    }

    public boolean isUiDestroyed() {
        // Relies on the core fragment's own view-destroyed state, which
        // NetworkPresenter.isViewDestroyed reads through PullRefreshMvpView.
        return this.isViewDestroyed();
    }

    public void handleArguments(Bundle args) {

    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId();
    }

    @Override
    public void onInitViews() {
        initViews();
    }

    @Override
    public void onInitData() {
        initData();
    }
}
