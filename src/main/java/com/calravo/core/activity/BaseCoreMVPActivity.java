package com.calravo.core.activity;

import android.os.Bundle;

import com.calravo.core.presenter.BasePresenter;
import com.calravo.core.view.MvpView;

/**
 * Screen with a presenter. The presenter from createPresenter() (null allowed) is attached to
 * getMvpView() and created with the intent's extras after the views are bound and before
 * initViews/initData; it then follows the activity's life cycle.
 */
public abstract class BaseCoreMVPActivity<P extends BasePresenter<V>, V extends MvpView> extends BaseCoreActivity {

    private P presenter;

    protected abstract P createPresenter();

    protected abstract V getMvpView();

    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void onViewsReady(Bundle savedInstanceState) {
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(getMvpView(), this);
            presenter.onCreate(getIntent().getExtras());
        }
        super.onViewsReady(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter.detachView();
        }
    }
}
