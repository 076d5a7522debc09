/*
 * Shows the account's avatar and nickname, a two-row list for choosing an online or away presence,
 * and a logout button. initViews fills the list from statusLabels through the inner StatusAdapter
 * and checks the row that matches the presence value stored in AccountPrefs. initData then wires
 * up the back icon, the row clicks and logout. A row click sends the new presence to ImChatManager
 * and writes the same value to AccountPrefs, and the next visit reads that stored value to
 * preselect a row. Logout runs ClearLoginPresenter, clears the stored account and the chat
 * session, then opens the login screen and closes this one.
 */
package com.priletor.helpdesk.ui.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import butterknife.BindView;

import com.priletor.helpdesk.HelpDeskApplication;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.ChatManager;
import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.account.model.LoginRedirect;
import com.priletor.helpdesk.base.view.activity.BaseActivity;
import com.priletor.helpdesk.keyboard.SoftKeyboardHelper;
import com.priletor.helpdesk.ui.setting.presenter.ClearLoginPresenter;
import com.priletor.helpdesk.ui.setting.view.SettingView;
import com.priletor.helpdesk.widget.MyListView;
import com.priletor.helpdesk.widget.footerview.FooterStateListener;
import com.priletor.helpdesk.widget.pullrefresh.PullRefreshLayout;
import com.priletor.helpdesk.widget.topbarview.TopBarStyle;
import com.priletor.helpdesk.widget.topbarview.TopBarView;
import com.calravo.core.presenter.ActivityPresenter;
import com.calravo.core.view.MvpView;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.ViewUtils;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.core.widget.EmptyView;
import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.message.PresenceStatus;

public class OnlineStatusActivity extends BaseActivity implements SettingView {

    @BindView(R.id.setting_topBar) TopBarView topBarView;
    @BindView(R.id.store_name) CustomTextView storeName;
    @BindView(R.id.waiter_avatar) CustomImageView waiterAvatar;
    @BindView(R.id.online_status_list) MyListView onlineStatusList;
    @BindView(R.id.logout_btn) CustomTextView logoutBtn;

    /**
     * Row labels indexed by list position: index 0 is the online state and index 1 the away state.
     * These positions match the rows checked in initViews and the positions tested in the item
     * click handler, so reordering the labels means changing both places.
     */
    final String[] statusLabels = {"在线", "离开"};

    @Override
    protected MvpView getMvpView() {
        return getSettingView();
    }

    @Override
    protected ActivityPresenter createPresenter() {
        // The logout handler casts getPresenter() to ClearLoginPresenter, so any override of this
        // method must still return that type.
        return createClearLoginPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_online_status;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes the content resize when the soft keyboard opens; the mode is set on the window
        // before the base onCreate runs.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        SoftKeyboardHelper.attach(this);
        ViewUtils.adjustTopBar(topBarView, false);
        topBarView.setTopBarStyle(TopBarStyle.BACK_TITILE_BUTTON);
        topBarView.getMiddleView().getTextView().setText("账号状态设置");
        topBarView.getLeftView().getImageView().setImageResource(R.drawable.topbar_back_icon);

        StatusAdapter statusAdapter = new StatusAdapter();
        onlineStatusList.setAdapter(statusAdapter);
        ImageLoader.getInstance().display(waiterAvatar, AccountPrefs.getHeadImageUrl(this), R.drawable.im_customer_icon);
        storeName.setText(AccountPrefs.getNickName(this));
        // Preselects the row for the stored presence: ONLINE checks row 0 and LEAVE checks row 1.
        // Any other stored value leaves no row checked.
        if (AccountPrefs.getPresenceStatus(this) == PresenceStatus.ONLINE.getValue()) {
            onlineStatusList.setItemChecked(0, true);
        } else if (AccountPrefs.getPresenceStatus(this) == PresenceStatus.LEAVE.getValue()) {
            onlineStatusList.setItemChecked(1, true);
        }
    }

    @Override
    public void initData() {
        topBarView.getLeftView().getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        onlineStatusList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a network, only a toast is shown, and neither the server presence nor
                // the stored value changes.
                if (!NetworkUtils.isNetworkAvailable(HelpDeskApplication.getAppContext())) {
                    ToastUtils.show(OnlineStatusActivity.this, getResources().getString(R.string.setting_fail_no_network));
                } else if (position == 0 && AccountPrefs.getPresenceStatus(OnlineStatusActivity.this) != PresenceStatus.ONLINE.getValue()) {
                    ImChatManager.getInstance().changePresence(PresenceStatus.ONLINE.getValue());
                    AccountPrefs.setPresenceStatus(OnlineStatusActivity.this, PresenceStatus.ONLINE.getValue());
                } else if (position == 1 && AccountPrefs.getPresenceStatus(OnlineStatusActivity.this) != PresenceStatus.LEAVE.getValue()) {
                    ImChatManager.getInstance().changePresence(PresenceStatus.LEAVE.getValue());
                    AccountPrefs.setPresenceStatus(OnlineStatusActivity.this, PresenceStatus.LEAVE.getValue());
                }
            }
        });
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear the login state, then go back to the login screen
                ((ClearLoginPresenter) getPresenter()).clearLogin();
                AccountPrefs.logout(OnlineStatusActivity.this);
                ChatManager.getInstance().logout();
                LoginRedirect.startLogin(OnlineStatusActivity.this);
                // finish() removes this screen so it is not left behind the login screen.
                finish();
            }
        });
    }

    @Override
    public void onContentReady() {

    }

    /**
     * Adapter over statusLabels. getCount is the array length, so there is exactly one row per
     * label.
     */
    private class StatusAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return getStatusText(position);
        }

        @Override
        public int getCount() {
            return statusLabels.length;
        }

        public String getStatusText(int position) {
            return statusLabels[position];
        }

        @Override
        public long getItemId(int position) {
            // IDs come from the hash of the label text, not from the position.
            return statusLabels[position].hashCode();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result;
            // Reuses a recycled row when the list passes one and inflates list_item only
            // otherwise. The layout must hold a CustomTextView with id android.R.id.text1, or the
            // lookup and cast below fail.
            if (convertView != null) {
                result = convertView;
            } else {
                result = getLayoutInflater().inflate(R.layout.list_item, parent, false);
            }

            CustomTextView text1 = (CustomTextView) result.findViewById(android.R.id.text1);

            text1.setText(getStatusText(position));
            return result;
        }

    }

    protected ClearLoginPresenter createClearLoginPresenter() {
        return new ClearLoginPresenter(false);
    }

    protected SettingView getSettingView() {
        return this;
    }

    /**
     * This screen has no pull-to-refresh, empty view or paged footer, so these SettingView hooks
     * return null.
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
}
