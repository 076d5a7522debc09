/*
 * Shows an available app update as a dialog-styled activity and drives its download. initViews
 * reads the UpdateVersionResponse from the "update_data" extra and fills in the version, size and
 * log. The buttons either close the dialog or start UpdateChecker.downloadAndInstall, with this
 * activity as the DownloadProgressListener. Progress and completion callbacks swap the buttons for
 * the progress bar and back, while downloadState (0 ready, 1 downloading, 2 done) records where
 * the flow is for the next tap on the now button. Checking "ignore" records the ignore through
 * UpdateChecker and closes the dialog.
 */
package com.priletor.helpdesk.update;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.base.view.activity.BaseActivity;
import com.calravo.core.fonts.CustomCheckBox;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.presenter.BasePresenter;
import com.calravo.core.utils.file.FileSizeFormatter;
import com.calravo.core.utils.view.ViewUtils;
import com.calravo.core.view.MvpView;

/**
 * 更新提示对话框
 *
 */
public class UpdateDialogActivity extends BaseActivity implements DownloadProgressListener {

    @BindView(R.id.update_version)
    CustomTextView updateVersion;
    @BindView(R.id.update_version_size)
    CustomTextView updateVersionSize;
    @BindView(R.id.update_content)
    CustomTextView updateContent;
    @BindView(R.id.update_ignored)
    CustomCheckBox updateIgnored;
    @BindView(R.id.tv_progress)         //下载进度
            CustomTextView tvProgress;
    @BindView(R.id.update_later)
    CustomTextView updateLater;
    @BindView(R.id.update_now)
    CustomTextView updateNow;
    @BindView(R.id.download_progress_bar)
    ProgressBar downloadProgressBar;

    //更新包信息
    UpdateVersionResponse updateResponse;
    //判断下载状态: 0:准备 1：正在下载 2:下载完成
    private int downloadState = 0;
    @BindView(R.id.update_button_ll)
    LinearLayout updateButtonLl;

    @Override
    public int getLayoutId() {
        return R.layout.calravo_update_dialog;
    }

    @Override
    public void initViews() {
        setFinishOnTouchOutside(false);
        // Without the extra the activity closes at once and nothing below runs; this finish also
        // uses the no-animation override.
        updateResponse = (UpdateVersionResponse) getIntent().getSerializableExtra("update_data");

        if (updateResponse == null) {
            finish();
            return;
        }
        // Assumes getData() and getUpgradeInfo() are set; each value fills the placeholder in its
        // format string resource.
        updateVersion.setText(String.format(getResources().getString(R.string.update_new_version_code), updateResponse.getData().getUpgradeInfo().getVersion()));
        updateVersionSize.setText(String.format(getResources().getString(R.string.update_new_version_size), updateResponse.getData().getUpgradeInfo().getFileSize()));
        // 更新日志，以#分隔
        String updateLog = updateResponse.getData().getUpgradeInfo().getUpdateLog();
        //更新状态
        updateStatus(downloadState);
        // Each '#' in the log becomes a line break, so "Fix crash#Faster sync" shows as two lines.
        // String.split drops trailing empty pieces, so a trailing '#' adds no blank line.
        String[] logStr = updateLog.split("#");
        StringBuffer logInfo = new StringBuffer();
        for (int i = 0; i < logStr.length; i++) {
            logInfo.append(logStr[i]);
            if (i != logStr.length - 1) {
                logInfo.append("\n");
            }
        }

        updateContent.setText(logInfo.toString());
    }

    /**
     * Maps a downloadState value to the progress text and button label. State 1 leaves both as
     * they are, and values outside 0 to 2 change nothing.
     */
    private void updateStatus(int status) {
        switch (status) {
            case 0:
                tvProgress.setText("");
                break;
            case 1:
                break;
            case 2:
                tvProgress.setText("升级包已经下载成功,去安装");
                updateNow.setText("去安装");
                break;

        }

    }

    @Override
    public void initData() {
        //设置忽略更新
        updateIgnored.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking the box acts; unchecking has no effect.
                if (isChecked) {
                    UpdateChecker.ignoreUpdate(UpdateDialogActivity.this, updateResponse);
                    finish();
                }

            }
        });
    }

    @Override
    public void onContentReady() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }


    @OnClick({R.id.update_later, R.id.update_now})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.update_later:
                finish();
                break;
            case R.id.update_now:

                //设置只显示进度条隐藏按钮
                ViewUtils.setGone(updateButtonLl, true);
                ViewUtils.setGone(downloadProgressBar, false);
                downloadProgressBar.setIndeterminate(true);
                //判断当前状态
                switch (downloadState) {
                    case 0://准备
                        UpdateChecker.downloadAndInstall(this, updateResponse, this);
                        break;
                    case 1://下载
                        break;
                    case 2://完成
                        UpdateChecker.downloadAndInstall(this, updateResponse, this);
                        break;
                    default:
                        UpdateChecker.downloadAndInstall(this, updateResponse, this);
                        break;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the closing transition on every finish path,
        // including the back button, whose default handling calls finish.
        overridePendingTransition(0, 0);
    }



    @Override
    public void onDownloadProgress(long id, int current, int total,int percent) {
        // Every progress callback re-hides the buttons and shows the bar, so the layout matches
        // the download whatever state it was in before.
        downloadProgressBar.setIndeterminate(false);
        ViewUtils.setGone(updateButtonLl, true);
        ViewUtils.setGone(downloadProgressBar, false);
        // Shows both byte counts through FileSizeFormatter as "current/total".
        tvProgress.setText(FileSizeFormatter.format(current) + "/" + FileSizeFormatter.format(total));
        downloadProgressBar.incrementProgressBy(10);
        // Percentage from byte counts: current 512 and total 2048 give 25. setProgress then sets
        // this absolute value on the bar.
        int progress = (int) ((current * 100.0f) / total);
        downloadProgressBar.setProgress(progress);
        downloadState = 1;

    }

    @Override
    public void onDownloadFinished(long id) {

        // Brings the button row back with the now button relabelled, so the next tap, in state 2,
        // calls downloadAndInstall again.
        ViewUtils.setGone(updateButtonLl, false);
        ViewUtils.setGone(downloadProgressBar, true);
        tvProgress.setText("下载完成 ,去安装");
        updateNow.setText("去安装");
        downloadState = 2;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
