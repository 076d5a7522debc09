package com.calravo.core.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;

/**
 * Base of every screen. onCreate sets the layout, binds the views, then runs
 * initViews, setupViews and initData in that order.
 */
public abstract class BaseCoreActivity extends FragmentActivity {

    protected ViewFinder viewFinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        viewFinder = new ViewFinder(this);
        ButterKnife.bind(this);
        onViewsReady(savedInstanceState);
    }

    /**
     * Runs the init hooks once the views are bound; the MVP screens attach their presenter first.
     */
    protected void onViewsReady(Bundle savedInstanceState) {
        initViews();
        setupViews();
        initData(savedInstanceState);
    }

    public abstract int getLayoutId();

    protected void initViews() {
    }

    protected void setupViews() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    protected boolean isSwipeBackEnabled() {
        return true;
    }

    public void onRetry() {
    }

    public void onRefresh() {
    }
}
