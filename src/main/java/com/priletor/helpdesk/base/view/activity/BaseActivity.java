/*
 * Base activity for MVP screens. onCreate binds views, tints the status bar for one package only,
 * passes any intent extras to handleExtras and then calls onContentReady. While resumed, the
 * activity registers itself as the application's current activity. The loading dialog is built on
 * demand and discarded after each hide.
 */
package com.priletor.helpdesk.base.view.activity;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.priletor.helpdesk.HelpDeskApplication;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.base.view.ContentView;
import com.priletor.helpdesk.base.view.PullRefreshMvpView;
import com.priletor.helpdesk.widget.loading.LoadingController;
import com.priletor.helpdesk.widget.loading.LoadingDialog;
import com.calravo.core.activity.BaseCoreMVPActivity;
import com.calravo.core.presenter.ActivityPresenter;
import com.calravo.core.view.MvpView;

/**
 * Activity 最底层基类: 封装公共方法供子类使用
 */
public abstract class BaseActivity<T extends ActivityPresenter<U>, U extends PullRefreshMvpView> extends BaseCoreMVPActivity<T, U>
        implements ContentView, MvpView {

    private LoadingController loadingIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before handleExtras and onContentReady, so subclasses can use bound views in both.
        ButterKnife.bind(this);

        //客服端配置为沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && "com.priletor.ccthelpdesk".equals(getPackageName())) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bg_top_bar_color));
        }

        // An activity launched without extras skips handleExtras.
        if (getIntent().getExtras() != null) {
            handleExtras(getIntent().getExtras());
        }

        onContentReady();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android pauses the old activity before resuming the next one, so the null written in
        // onPause does not erase the newly resumed activity.
        Application application = getApplication();
        if (application != null && application instanceof HelpDeskApplication) {
            ((HelpDeskApplication) application).setCurrentActivity(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Application application = getApplication();
        if (application != null && application instanceof HelpDeskApplication) {
            ((HelpDeskApplication) application).setCurrentActivity(null);
        }
    }

    public boolean isUiDestroyed() {
        return this.isFinishing() || isDestroyed();
    }

    /**
     * Subclasses may return another LoadingController.
     */
    protected LoadingController createLoadingIndicator() {
        return new LoadingDialog(this);
    }

    public LoadingController getLoadingIndicator() {
        if (loadingIndicator == null) {
            loadingIndicator = createLoadingIndicator();
        }

        return loadingIndicator;
    }

    @Override
    public void showLoading() {
        // Showing a dialog on a finishing or destroyed activity's window can throw, so the dialog
        // is skipped there.
        if (getLoadingIndicator() != null && !isFinishing() && !isDestroyed()) {
            getLoadingIndicator().show();
        }
    }

    @Override
    public void hideLoading() {
        if (getLoadingIndicator() != null) {
            getLoadingIndicator().dismiss();
            // Dropping the instance makes the next showLoading build a fresh indicator through
            // createLoadingIndicator.
            loadingIndicator = null;
        }
    }

    /**
     * No-op hook that receives non-null intent extras before onContentReady.
     */
    public void handleExtras(Bundle extras) {

    }

    @Override
    public abstract void initViews();

    @Override
    public void initData(Bundle savedInstanceState) {
        initData();
    }
}
