/*
 * Shows a back-title top bar and a version line. initViews sets the title and fills the version
 * line from a string resource formatted with the version name. initData then makes the back icon
 * call onBackPressed. The screen has no presenter, and its getters for the pull-refresh layout,
 * empty view and footer all return null.
 */
package com.priletor.helpdesk.ui.setting.activity;

import android.view.View;
import android.widget.TextView;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.base.view.activity.BaseActivity;
import com.priletor.helpdesk.widget.footerview.FooterStateListener;
import com.priletor.helpdesk.widget.pullrefresh.PullRefreshLayout;
import com.priletor.helpdesk.widget.topbarview.TopBarStyle;
import com.priletor.helpdesk.widget.topbarview.TopBarView;
import com.calravo.core.presenter.ActivityPresenter;
import com.calravo.core.utils.device.VersionUtils;
import com.calravo.core.view.MvpView;
import com.calravo.core.widget.EmptyView;

/**
 * 关于我们: 应用名称与版本
 */
public class AboutUsActivity extends BaseActivity implements com.priletor.helpdesk.ui.setting.view.SettingView {

    private TopBarView topBarView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initViews() {
        // initData adds the click listener to topBarView, so it relies on this lookup having run
        // first.
        topBarView = (TopBarView) findViewById(R.id.about_us_topBar);
        topBarView.setTopBarStyle(TopBarStyle.BACK_TITLE);
        topBarView.getMiddleView().getTextView().setText(getResources().getString(R.string.about_us));
        topBarView.getLeftView().getImageView().setImageResource(R.drawable.topbar_back_icon);
        ((TextView) findViewById(R.id.about_us_version)).setText(
                String.format(getResources().getString(R.string.about_us_version), VersionUtils.getVersionName(this)));
    }

    @Override
    public void initData() {
        topBarView.getLeftView().getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onContentReady() {
    }

    @Override
    protected ActivityPresenter createPresenter() {
        // No presenter, because this screen loads nothing.
        return null;
    }

    @Override
    protected MvpView getMvpView() {
        // The activity serves as its own view.
        return this;
    }

    @Override
    public PullRefreshLayout getPullRefreshController() {
        // This screen has no pull-refresh layout, empty view or footer.
        return null;
    }

    @Override
    public EmptyView getEmptyView() {
        return null;
    }

    @Override
    public FooterStateListener getFooterController() {
        return null;
    }
}
