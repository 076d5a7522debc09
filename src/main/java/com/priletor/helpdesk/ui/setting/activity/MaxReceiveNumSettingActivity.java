/*
 * Lets the user edit the maximum receive number and save it. initViews fills the field from the
 * value stored in AccountPrefs. The save button parses and checks the input, keeps the number in
 * newMaxReceiveNum and passes the trimmed text to MaxReceiveNumPresenter. The answer comes to
 * onUpdateResult. On success it stores the number locally and finishes. Otherwise it shows the
 * server's message or a generic failure toast.
 */
package com.priletor.helpdesk.ui.setting.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.base.view.activity.BaseActivity;
import com.priletor.helpdesk.module.SimpleResponse;
import com.priletor.helpdesk.ui.setting.presenter.MaxReceiveNumPresenter;
import com.priletor.helpdesk.ui.setting.view.MaxReceiveNumView;
import com.priletor.helpdesk.widget.footerview.FooterStateListener;
import com.priletor.helpdesk.widget.pullrefresh.PullRefreshLayout;
import com.priletor.helpdesk.widget.topbarview.TopBarStyle;
import com.priletor.helpdesk.widget.topbarview.TopBarView;
import com.calravo.core.presenter.ActivityPresenter;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.view.MvpView;
import com.calravo.core.widget.EmptyView;

/**
 * 最大接待数设置: 输入新的数目并保存到服务器
 */
public class MaxReceiveNumSettingActivity extends BaseActivity implements MaxReceiveNumView {

    private TopBarView topBarView;
    private EditText maxReceiveNumEdit;
    /**
     * The value parsed at the last save click that passed the check. onUpdateResult writes it to
     * AccountPrefs, so it must stay in step with the text sent to the presenter.
     */
    private int newMaxReceiveNum;

    @Override
    public int getLayoutId() {
        return R.layout.activity_max_receive_num;
    }

    @Override
    public void initViews() {
        topBarView = (TopBarView) findViewById(R.id.max_receive_num_topBar);
        maxReceiveNumEdit = (EditText) findViewById(R.id.max_receive_num_edit);
        topBarView.setTopBarStyle(TopBarStyle.BACK_TITLE);
        topBarView.getMiddleView().getTextView().setText(getResources().getString(R.string.max_receive_num));
        topBarView.getLeftView().getImageView().setImageResource(R.drawable.topbar_back_icon);
        maxReceiveNumEdit.setText(String.valueOf(AccountPrefs.getMaxReceiveNum(this)));
    }

    @Override
    public void initData() {
        topBarView.getLeftView().getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.max_receive_num_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed so that surrounding spaces neither fail the digit check nor get sent.
                String text = maxReceiveNumEdit.getText().toString().trim();
                try {
                    // isDigitsOnly turns signs, spaces and decimal points into 0 without parsing.
                    // For example, "12" gives 12, while "-3" or "1.5" gives 0.
                    newMaxReceiveNum = TextUtils.isDigitsOnly(text) ? Integer.parseInt(text) : 0;
                } catch (NumberFormatException e) {
                    newMaxReceiveNum = 0; // empty, or too long for an int
                }
                // Zero is rejected along with every invalid input, so only values of 1 or more are
                // sent.
                if (newMaxReceiveNum <= 0) {
                    ToastUtils.show(MaxReceiveNumSettingActivity.this, getResources().getString(R.string.max_receive_num_invalid));
                    return;
                }
                ((MaxReceiveNumPresenter) getPresenter()).updateMaxReceiveNum(text);
            }
        });
    }

    @Override
    public void onContentReady() {
    }

    @Override
    protected ActivityPresenter createPresenter() {
        return new MaxReceiveNumPresenter(false);
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    /**
     * The stored maximum changes only when the server accepted it; MainActivity listens to it.
     */
    @Override
    public void onUpdateResult(SimpleResponse response) {
        // The loading indicator is hidden for both outcomes.
        hideLoading();
        if (response != null && response.isSuccess()) {
            // Stores the value parsed at the last save click. A second click before the reply
            // would replace it.
            AccountPrefs.setMaxReceiveNum(this, newMaxReceiveNum);
            ToastUtils.show(this, getResources().getString(R.string.max_receive_num_saved));
            // Finishing only on success keeps the screen open for another try after a failure.
            finish();
        } else {
            // The server's info is used when present. A null response or empty info falls back to
            // the generic failure text.
            ToastUtils.show(this, response == null || TextUtils.isEmpty(response.getInfo())
                    ? getResources().getString(R.string.toast_request_fail) : response.getInfo());
        }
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
