/*
 * Settings menu with four rows: three open the online status, maximum receive number and about
 * screens, and the fourth starts an update check. Row clicks reach onViewClicked through the
 * generated view binding. The result of an update check comes back through the UpdateCallback
 * methods, and initData registers this activity with UpdateChecker to receive them.
 */
package com.priletor.helpdesk.ui.setting.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.base.view.activity.BaseActivity;
import com.priletor.helpdesk.update.UpdateChecker;
import com.priletor.helpdesk.update.UpdateCallback;
import com.priletor.helpdesk.update.UpdateVersionResponse;
import com.priletor.helpdesk.widget.topbarview.TopBarStyle;
import com.priletor.helpdesk.widget.topbarview.TopBarView;
import com.calravo.core.presenter.ActivityPresenter;
import com.calravo.core.view.MvpView;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.navigation.ActivityNavigator;

public class SettingActivity extends BaseActivity implements UpdateCallback {

    @BindView(R.id.setting_topBar)
    TopBarView topBarView;
    @BindView(R.id.online_status_rl)
    RelativeLayout onlineStatusRl;
    @BindView(R.id.max_receive_num_rl)
    RelativeLayout maxReceiveNumRl;
    @BindView(R.id.about_us_rl)
    RelativeLayout aboutUsRl;
    @BindView(R.id.check_update_rl)
    RelativeLayout checkUpdateRl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initViews() {
        topBarView.setTopBarStyle(TopBarStyle.BACK_TITILE_BUTTON);
        topBarView.getMiddleView().getTextView().setText(getResources().getString(R.string.setting));
        topBarView.getLeftView().getImageView().setImageResource(R.drawable.topbar_back_icon);
    }

    @Override
    public void initData() {
        topBarView.getLeftView().getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingActivity.this.onBackPressed();
            }
        });
        // Registers this screen to receive UpdateChecker results; this has to run before a
        // check-update click for the callbacks below to fire here.
        UpdateChecker.setCallback(this);
    }

    @Override
    public void onContentReady() {

    }

    @Override
    protected ActivityPresenter createPresenter() {
        // No presenter is needed; getMvpView returns the activity itself.
        return null;
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @OnClick({R.id.online_status_rl, R.id.max_receive_num_rl, R.id.about_us_rl, R.id.check_update_rl})
    public void onViewClicked(View view) {
        // Dispatches on the clicked row's id. Only the four ids bound in the annotation reach this
        // method, so there is no default case.
        switch (view.getId()) {
            case R.id.online_status_rl:
                ActivityNavigator.startActivity(this, new Intent(this, OnlineStatusActivity.class));
                break;
            case R.id.max_receive_num_rl:
                ActivityNavigator.startActivity(this, new Intent(this, MaxReceiveNumSettingActivity.class));
                break;
            case R.id.about_us_rl:
                ActivityNavigator.startActivity(this, new Intent(this, AboutUsActivity.class));
                break;
            case R.id.check_update_rl:
                // This only starts the check; the outcome arrives through one of the four
                // callbacks below rather than as a return value.
                UpdateChecker.checkUpdate(this);
                break;
        }
    }

    @Override
    public void onUpdateAvailable(UpdateVersionResponse updateVersionResponse) {
    }

    /**
     * The three outcomes that offer no update each show a fixed toast message.
     */
    @Override
    public void onNoUpdate(UpdateVersionResponse updateVersionResponse) {
        ToastUtils.show(this,"亲，当前版本已是最新~");
    }

    @Override
    public void onNetworkUnavailable() {
        ToastUtils.show(this,"您当前在非wifi条件下载呦~~~");
    }

    @Override
    public void onCheckFailed() {
        ToastUtils.show(this,"连接超时，请稍后重试~");
    }
}
