/*
 * Hosts the three main tabs (conversations, waiting sessions, history) in one container, keeping
 * the top bar and tab badges in step with shared preferences. The overrides initViews,
 * initData and onContentReady register listeners and route the launch
 * intent, whose template extra picks a tab. Checking a tab restyles the top bar and asks
 * MainPresenter to show that tab. A preference listener refreshes the unread and waiting badges,
 * the presence icon and the conversation list when their keys change. The activity also asks to be
 * exempted from battery optimization. Back moves the task to the background instead of finishing.
 */
package com.priletor.helpdesk.ui.main.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.priletor.helpdesk.AppPreferences;
import com.priletor.helpdesk.HelpDeskApplication;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.base.view.activity.BaseActivity;
import com.priletor.helpdesk.ui.main.fragment.ConversationListFragment;
import com.priletor.helpdesk.ui.main.presenter.MainPresenter;
import com.priletor.helpdesk.ui.main.view.SessionCountView;
import com.priletor.helpdesk.ui.setting.activity.SettingActivity;
import com.priletor.helpdesk.widget.FragmentContainerLayout;
import com.priletor.helpdesk.widget.PopupRadioButton;
import com.priletor.helpdesk.widget.footerview.FooterStateListener;
import com.priletor.helpdesk.widget.pullrefresh.PullRefreshLayout;
import com.priletor.helpdesk.widget.tipsDialog.TipsDialog;
import com.priletor.helpdesk.widget.topbarview.OnlineStatusPopup;
import com.priletor.helpdesk.widget.topbarview.TopBarStyle;
import com.priletor.helpdesk.widget.topbarview.TopBarView;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.presenter.ActivityPresenter;
import com.calravo.core.utils.log.LogUtils;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.ViewUtils;
import com.calravo.core.view.MvpView;
import com.calravo.core.widget.EmptyView;
import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.message.PresenceStatus;

public class MainActivity extends BaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener, RadioGroup.OnCheckedChangeListener, SessionCountView {
    @BindView(R.id.mainTab1)
    PopupRadioButton mTabOne;
    @BindView(R.id.mainTab2)
    PopupRadioButton mTabTwo;
    @BindView(R.id.mainTab3)
    PopupRadioButton mTabThree;
    @BindView(R.id.mainTab)
    RadioGroup mTabRadioGroup;
    @BindView(R.id.rl_topBar)
    TopBarView topBarView;
    @BindView(R.id.rl_container)
    FragmentContainerLayout rlContainer;

    @BindView(R.id.mainTab_conversation_tv)
    CustomTextView mainTabConversationTv;
    @BindView(R.id.mainTab_session_wait_tv)
    CustomTextView mainTabSessionWaitTv;
    @BindView(R.id.mainTab_conversation_rl)
    RelativeLayout mainTabConversationRl;
    @BindView(R.id.mainTab_session_wait_rl)
    RelativeLayout mainTabSessionWaitRl;

    /**
     * Created on first use and then reused by showTipsDialog, so later calls change the message of
     * the same dialog rather than creating another.
     */
    private TipsDialog tipsDialog;

    /**
     * Presence popup, created on first need in initData or by the avatar click, and
     * dismissed in onDestroy.
     */
    private OnlineStatusPopup topBarPopup;

    @Override
    protected SessionCountView getMvpView() {
        return createView();
    }

    protected ActivityPresenter createActivityPresenter() {
        return this.createPresenter();
    }
    
    /**
     * Reuses the one TipsDialog, sets the message, makes it non-cancelable and shows it. The
     * dialog is returned so that callers such as onActivityResult can attach buttons.
     */
    public TipsDialog showTipsDialog(String message) {
        if(this.tipsDialog == null) {
        	this.tipsDialog = new TipsDialog(this);
        }

        this.tipsDialog.setMessage(message);
        this.tipsDialog.setCancelable(false);
        this.tipsDialog.show();
        return this.tipsDialog;
    }
    
    /**
     * Holds the extras of an intent that carries a template, set in handleIntent just before
     * openTemplate runs. openTemplate clears it at its end, so in the shown code it is non-null
     * only during that call.
     */
    private Bundle pendingExtras;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews() {
        // Registers on the app-wide preferences so that onSharedPreferenceChanged runs. The badges
        // and presence icon are then drawn once from the current values, because the listener
        // fires only on later changes.
        PreferenceUtils.getSharedPreferences(HelpDeskApplication.getAppContext()).registerOnSharedPreferenceChangeListener(this);
        updateSessionWaitBadge();
        updateConversationBadge();
        refreshPresenceStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 300 matches the request code passed by requestIgnoreBatteryOptimization. Any other
        // request code is forwarded to the presenter's current fragment, if there is one.
        if(requestCode == 300) { // 忽略电池优化的授权结果
            if(resultCode == RESULT_OK) {
                ToastUtils.show(this, "您已成功授权");
            } else if(resultCode == RESULT_CANCELED) {
                // On refusal, the dialog's confirm button calls requestIgnoreBatteryOptimization
                // again, so the user can go back and forth between the system screen and this
                // dialog.
                final TipsDialog dialog = this.showTipsDialog("拒绝该权限会导致您无法及时收到消息~");
                dialog.showCancelButton();
                dialog.setCommitButton("去授权", new TipsDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View view) {
                    	MainActivity.this.requestIgnoreBatteryOptimization();
                    }
                });
                dialog.setCancelButton("算了", new TipsDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        } else if(((MainPresenter) this.getPresenter()).getCurrentFragment() != null) {
        	((MainPresenter) this.getPresenter()).getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is routed before super.onNewIntent is called.
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * 处理通知栏跳转传过来的Intent数据
     * @param intent 跳转传过来的Intent
     */
    private void handleIntent(Intent intent) {
        // With no intent or no extras, the first tab is selected.
        if (intent == null || intent.getExtras() == null) {
            mTabOne.setChecked(true);
            return;
        }
        // The "template" extra names the page to open; an empty or missing value falls back to the
        // first tab.
        String where = intent.getExtras().getString("template");
        if (!TextUtils.isEmpty(where)) {
            pendingExtras = intent.getExtras();
            openTemplate(where);
        } else {
            mTabOne.setChecked(true);
        }
    }

    /**
     * 根据跳转页面的模板名字打开对应的页面
     * @param template 模板名字
     */
    private void openTemplate(String template) {
        // Example: template "SESSION_WAIT" arrives while tab two is already selected;
        // currentTabIndex is 1, so showSessionWaitTab is called directly, and
        // mTabTwo.setChecked(true) then leaves the group's checked id as it was.
        int currentTabIndex = getSelectedTabIndex();
        switch (template) {
            case "NATIVE_CONVERSATION":
                // Checking a tab that is already checked does not change the RadioGroup's checked
                // id, so onCheckedChanged would not run. The presenter is therefore called
                // directly in that case.
                if (currentTabIndex == 0 && getPresenter() != null) {
                    ((MainPresenter) getPresenter()).showConversationTab();
                }
                mTabOne.setChecked(true);
                break;
            case "SESSION_WAIT":
                if (currentTabIndex == 1 && getPresenter() != null) {
                    ((MainPresenter) getPresenter()).showSessionWaitTab();
                }
                mTabTwo.setChecked(true);
                break;
            case "HISTORY_SESSION":
                if (currentTabIndex == 2 && getPresenter() != null) {
                    ((MainPresenter) getPresenter()).showHistoryTab();
                }
                mTabThree.setChecked(true);
                break;
            // Any unknown template name opens the conversation tab.
            default:
                mTabOne.setChecked(true);
                break;
        }
        pendingExtras = null;
    }

    @Override
    public void initData() {
        // Tab changes made before this line reach no onCheckedChanged and so do not restyle the
        // top bar.
        mTabRadioGroup.setOnCheckedChangeListener(this);
        ((MainPresenter) getPresenter()).registerSysCommandListener();

        if(topBarPopup == null) {
            topBarPopup = new OnlineStatusPopup(this);
        }

        // Without a network, the button only shows a toast. Otherwise it asks ImChatManager to
        // change presence and stores the status in AccountPrefs, which is what
        // refreshPresenceStatus reads.
        topBarPopup.setOnOnlineBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NetworkUtils.isNetworkAvailable(HelpDeskApplication.getAppContext())) {
                    ToastUtils.show(MainActivity.this, MainActivity.this.getResources().getString(R.string.setting_fail_no_network));
                } else {
                    ImChatManager.getInstance().changePresence(PresenceStatus.ONLINE.getValue());
                    AccountPrefs.setPresenceStatus(MainActivity.this, PresenceStatus.ONLINE.getValue());
                }
            }
        });

        // Mirrors the online button with PresenceStatus.LEAVE, including the toast when there is
        // no network.
        topBarPopup.setOnLeaveBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NetworkUtils.isNetworkAvailable(HelpDeskApplication.getAppContext())) {
                    ToastUtils.show(MainActivity.this, MainActivity.this.getResources().getString(R.string.setting_fail_no_network));
                } else {
                    // 请求修改用户在线状态
                    ImChatManager.getInstance().changePresence(PresenceStatus.LEAVE.getValue());
                    AccountPrefs.setPresenceStatus(MainActivity.this, PresenceStatus.LEAVE.getValue());
                }
            }
        });

        // Tapping the avatar shows the presence popup anchored to the avatar container.
        topBarView.getLeftView().getAvatarContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(topBarPopup == null) {
                    topBarPopup = new OnlineStatusPopup(MainActivity.this);
                }
                topBarPopup.show(topBarView.getLeftView().getAvatarContainer());
            }
        });
    }

    @Override
    public void onContentReady() {
        // Routes the launch intent first. A toast is shown when a network is available but Wi-Fi
        // is not connected.
        handleIntent(this.getIntent());
        if(NetworkUtils.isNetworkAvailable(HelpDeskApplication.getAppContext()) && !NetworkUtils.isWifiConnected(HelpDeskApplication.getAppContext())) {
            ToastUtils.show(this, R.string.toast_mobile_network);
        }

        // Loads the account head image into the top bar avatar, passing default_icon as the
        // default image.
        ImageLoader.getInstance().display(topBarView.getLeftView().getAvatarImage(), AccountPrefs.getHeadImageUrl(this), R.drawable.default_icon);
        // The exemption is requested on every run of this method until it is granted. Below API
        // 23, isIgnoringBatteryOptimizations returns false, but requestIgnoreBatteryOptimization
        // then does nothing.
        if(!isIgnoringBatteryOptimizations()) {
            requestIgnoreBatteryOptimization();
        }
        LogUtils.e("lovehanyang", "permisson =" + isIgnoringBatteryOptimizations());
    }

    /**
     * Acts only on API 23+ and only when the app is not already exempt. The system screen is
     * started for result 300 only if some activity resolves the intent; otherwise nothing happens
     * and onActivityResult is never called.
     */
    private void requestIgnoreBatteryOptimization() {
        // Build.VERSION_CODES.M 是 Android6.0
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager)this.getSystemService(POWER_SERVICE);
            boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(this.getPackageName());
            //  判断当前APP是否有加入电池优化的白名单，如果没有，弹出加入电池优化的白名单的设置对话框。
            if(!hasIgnored) {
                Intent intent = (new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")).setData(Uri.parse("package:" + this.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                boolean hasHandler = !this.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
                if(hasHandler) {
                    this.startActivityForResult(intent, 300);
                }
            }
        }
    }

    /**
     * Returns false below API 23, where PowerManager.isIgnoringBatteryOptimizations is not available.
     */
    public boolean isIgnoringBatteryOptimizations() {
        boolean isIgnoring = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager)this.getSystemService(POWER_SERVICE);
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(this.getPackageName());
        }
        return isIgnoring;
    }

    /**
     * All three paging views are null for this activity, so any caller of these getters must
     * handle null.
     */
    @Override
    public PullRefreshLayout getPullRefreshController() {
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

    protected MainPresenter createPresenter() {
        return new MainPresenter(false);
    }

    protected SessionCountView createView() {
        return this;
    }

    /**
     * 获取当前页面索引
     *
     * @return 当前页面索引
     */
    public int getSelectedTabIndex() {
        // Defaults to 0 when no tab is checked, so that state reads as the conversation tab.
        int index = 0;
        if (mTabOne.isChecked()) {
            index = 0;
        } else if (mTabTwo.isChecked()) {
            index = 1;
        } else if (mTabThree.isChecked()) {
            index = 2;
        }
        return index;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each case makes the top bar visible and restyles it before asking the presenter to
        // switch tabs. Only the conversation tab shows the settings icon.
        switch (checkedId) {
            case R.id.mainTab1: // 会话列表
                ViewUtils.setInvisible(topBarView, false);
                topBarView.setTopBarStyle(TopBarStyle.AVATAR_TITLE_IMAGE);
                topBarView.getMiddleView().getTextView().setText(getResources().getString(R.string.main_tab_1));
                topBarView.getRightView().getImageView().setImageResource(R.drawable.icon_setting);
                // A new listener is set on every switch to this tab, replacing the previous one on
                // the same image view.
                topBarView.getRightView().getImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                        startActivity(intent);
                    }
                });

                ((MainPresenter) getPresenter()).showConversationTab();
                break;
            case R.id.mainTab2: // 会话等待
                ViewUtils.setInvisible(topBarView, false);
                topBarView.setTopBarStyle(TopBarStyle.AVATAR_BUTTON_TITLE);
                topBarView.getMiddleView().getTextView().setText(getResources().getString(R.string.main_tab_2));
                ((MainPresenter) getPresenter()).showSessionWaitTab();
                break;
            case R.id.mainTab3: // 历史会话
                ViewUtils.setInvisible(topBarView, false);
                topBarView.setTopBarStyle(TopBarStyle.AVATAR_BUTTON_TITLE);
                topBarView.getMiddleView().getTextView().setText(getResources().getString(R.string.main_tab_3));
                ((MainPresenter) getPresenter()).showHistoryTab();
                break;
            default:
                break;
        }
    }

    /**
     * 返回页面容器的id
     *
     * @return 容器View的id
     */
    @Override
    public int getCount() {
        // The value is a view id, R.id.rl_container, not a count of anything.
        return R.id.rl_container;
    }

    @Override
    public int getContainerId() {
        return getCount();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the whole task to the background instead of finishing the activity; every
        // other key goes to the superclass handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isFinishing() && !isDestroyed()) {
                moveToBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void moveToBack() {
        moveTaskToBack(true);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each watched key triggers only its own refresh. For example, a write to max_receive_num
        // makes the conversation tab show or hide its "max receive reached" tip.
        if (key.equals("im_spkeys_unread_message_count")) {
            updateConversationBadge();
        }

        if (key.equals("im_spkeys_session_wait_count")) {
            updateSessionWaitBadge();
        }

        if (key.equals("presence_status")) {
            refreshPresenceStatus();
        }
        if (key.equals("max_receive_num")) {
            updateReachMaxTip();
        }
    }

    private void updateReachMaxTip() {
        // The conversation tab's "max receive reached" tip follows the new maximum.
        if (((MainPresenter) getPresenter()).getConversationFragment() != null) {
            ((ConversationListFragment) ((MainPresenter) getPresenter()).getConversationFragment()).updateReachMaxTip();
        }
    }

    private void refreshPresenceStatus() {
        // Only LEAVE and ONLINE change the icon; any other stored status leaves the current image
        // in place.
        if (PresenceStatus.LEAVE.getValue() == AccountPrefs.getPresenceStatus(this)) {
            topBarView.getLeftView().getOnLineStatus().setImageResource(R.drawable.status_leave);
        } else if (PresenceStatus.ONLINE.getValue() == AccountPrefs.getPresenceStatus(this)) {
            topBarView.getLeftView().getOnLineStatus().setImageResource(R.drawable.status_online);
        }
    }

    /**
     * 从AppPreferences中读取消息数量数据
     */
    public void updateConversationBadge() {
        // Examples: 0 or a negative count hides the badge, 42 shows "42", and 150 shows "99+".
        long count = AppPreferences.getInstance().getUnreadMessageCount(this);
        if (count <= 0) {
            ViewUtils.setGone(mainTabConversationRl, true);
        } else if (count > 99) {
            ViewUtils.setGone(mainTabConversationRl, false);
            mainTabConversationTv.setText("99+");
        } else {
            ViewUtils.setGone(mainTabConversationRl, false);
            mainTabConversationTv.setText(String.valueOf(count));
        }
    }

    /**
     * 从AppPreferences中读取待接入数量数据
     */
    public void updateSessionWaitBadge() {
        // Unlike the unread badge, the waiting count is not capped: 150 shows "150", and 0 or less
        // hides the badge.
        long count = AppPreferences.getInstance().getSessionWaitCount(this);
        if (count > 0) {
            ViewUtils.setGone(mainTabSessionWaitRl, false);
            mainTabSessionWaitTv.setText(String.valueOf(count));
        } else {
            ViewUtils.setGone(mainTabSessionWaitRl, true);
        }
    }

    @Override
    public void onDestroy() {
        // Closes the popup if it is still showing, so it does not outlive the activity, and stops
        // the preference listener registered in initViews.
        super.onDestroy();
        PreferenceUtils.getSharedPreferences(HelpDeskApplication.getAppContext()).unregisterOnSharedPreferenceChangeListener(this);
        if (topBarPopup != null) {
            topBarPopup.dismiss();
        }
    }
}
