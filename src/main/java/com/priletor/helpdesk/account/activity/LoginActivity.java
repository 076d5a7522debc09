/*
 * Shows the login form, keeps the login button's look in step with whether both fields hold text,
 * and hands the actual login to a LoginPresenter through the AccountView methods. The phone field
 * is prefilled from the launching intent or from the saved credentials. It also offers an
 * autocomplete list of earlier accounts, kept in a single comma-separated preference string. While
 * a login runs, the presenter calls back into showHint, setLoginEnabled and saveAccountHistory,
 * and a successful login adds the entered phone to that history.
 */
package com.priletor.helpdesk.account.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import butterknife.BindView;

import com.priletor.helpdesk.R;
import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.account.AccountView;
import com.priletor.helpdesk.account.presenter.LoginPresenter;
import com.priletor.helpdesk.base.AppManager;
import com.priletor.helpdesk.base.view.activity.BaseActivity;
import com.priletor.helpdesk.keyboard.SoftKeyboardHelper;
import com.priletor.helpdesk.widget.footerview.FooterStateListener;
import com.priletor.helpdesk.widget.layout.percentlayout.PercentRelativeLayout;
import com.priletor.helpdesk.widget.pullrefresh.PullRefreshLayout;
import com.calravo.core.fonts.CustomButton;
import com.calravo.core.fonts.CustomEditText;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.presenter.BasePresenter;
import com.calravo.core.utils.text.StringUtils;
import com.calravo.core.view.MvpView;
import com.calravo.core.widget.CustomImageView;
import com.calravo.core.widget.EmptyView;

/**
 * 账户-登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, AccountView {

    @BindView(R.id.icon_delete_account)
    ImageView iconDeleteAccount;
    @BindView(R.id.icon_delete_pwd)
    ImageView iconDeletePwd;
    @BindView(R.id.login_btn)
    CustomButton loginBtn;
    @BindView(R.id.login_container)
    PercentRelativeLayout loginContainer;
    @BindView(R.id.login_icon)
    ImageView loginIcon;
    @BindView(R.id.login_phone)
    AutoCompleteTextView loginPhone;
    @BindView(R.id.login_pwd)
    CustomEditText loginPwd;
    @BindView(R.id.account_hint)
    CustomTextView accountHint;
    @BindView(R.id.image_verify_text)
    CustomEditText imageVerifyText;
    @BindView(R.id.image_verify_image)
    CustomImageView imageVerifyImage;
    @BindView(R.id.login_third)
    CustomTextView loginThird;
    @BindView(R.id.login_pwd_icon)
    ImageView loginPwdIcon;
    @BindView(R.id.login_phone_icon)
    ImageView loginPhoneIcon;
    /**
     * Last text seen by each watcher. The phone watcher checks pwdText and the password watcher
     * checks phoneText to decide whether the button turns normal, so both must be current or
     * seeded from the saved values.
     */
    Editable phoneText;
    Editable pwdText;
    /**
     * Largest number of history entries kept; loadHistory trims the stored list to this many.
     */
    int maxHistory = 5;

    /**
     * Returns getView, so a subclass that overrides getView also changes the view handed to the
     * base class.
     */
    @Override
    protected MvpView getMvpView() {
        return getView();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Goes through newLoginPresenter so a subclass can supply a different presenter.
        return newLoginPresenter();
    }

    /**
     * Applies the extras of a new intent to a screen that is already running, as initViews does
     * for the first intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * A null intent or a missing or empty phone extra leaves the fields untouched; otherwise the
     * phone is filled in and focus moves to the password.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String phone = extras.getString("phone");
            if (!StringUtils.isEmpty(phone)) {
                loginPhone.setText(phone);
                loginPwd.requestFocus();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {
        SoftKeyboardHelper.attach(this);
        handleIntent(getIntent());
        // The button starts in the gray style and turns normal here only when both a saved phone
        // and a saved password exist.
        loginBtn.setBackgroundResource(R.drawable.btn_login_gray);
        loginBtn.setTextColor(ContextCompat.getColor(this, R.color.login_btn_gray));
        // This block runs after handleIntent, so saved credentials replace any phone the intent
        // just filled in.
        if (!TextUtils.isEmpty(AccountPrefs.getSavedPhone(LoginActivity.this))
                && !TextUtils.isEmpty(AccountPrefs.getSavedPassword(LoginActivity.this))) {
            loginPhone.setText(AccountPrefs.getSavedPhone(LoginActivity.this));
            loginPhone.setSelection(AccountPrefs.getSavedPhone(LoginActivity.this).length());
            loginPwd.setText(AccountPrefs.getSavedPassword(LoginActivity.this));
            loginBtn.setBackgroundResource(R.drawable.btn_login_normal);
            loginBtn.setTextColor(ContextCompat.getColor(this, R.color.login_btn_normal));
            // Seeds phoneText and pwdText with the saved values so the watchers treat both fields
            // as filled.
            phoneText = new SpannableStringBuilder(AccountPrefs.getSavedPhone(LoginActivity.this));
            pwdText = new SpannableStringBuilder(AccountPrefs.getSavedPassword(LoginActivity.this));
        }
    }

    @Override
    public void initData() {
        // Only the button's background and text color follow the fields; the button itself stays
        // clickable, and the input is validated in the presenter.
        loginBtn.setOnClickListener(this);
        iconDeleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPhone.setText("");//自动登录功能，删除时需要清空两处（手机号、和存储密码框）
                loginPwd.setText("");
            }
        });

        iconDeletePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPwd.setText("");
            }
        });
        //整体的一个焦点变化
        loginPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the field has focus, the delete icon shows only if the field has text;
                // losing focus always hides it.
                if (hasFocus) {
                    loginPhoneIcon.setImageResource(R.drawable.icon_account_checked);
                    if (loginPhone.getText() != null && loginPhone.getText().length() > 0)
                        iconDeleteAccount.setVisibility(View.VISIBLE);
                } else {
                    loginPhoneIcon.setImageResource(R.drawable.icon_account_normal);
                    iconDeleteAccount.setVisibility(View.GONE);
                }
            }
        });
        loginPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    loginPwdIcon.setImageResource(R.drawable.icon_password_checked);
                    if (loginPwd.getText() != null && loginPwd.getText().length() > 0)
                        iconDeletePwd.setVisibility(View.VISIBLE);
                } else {
                    loginPwdIcon.setImageResource(R.drawable.icon_password_normal);
                    iconDeletePwd.setVisibility(View.GONE);
                }
            }
        });
        //输入框监听，确定登录按钮的效果
        loginPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty phone grays the button, while a non-empty one turns it normal only if
                // pwdText is also non-empty. For example, phone "1" with an empty password keeps
                // the button gray.
                phoneText = s;
                if (s == null || s.toString().equals("") || s.length() == 0) {
                    iconDeleteAccount.setVisibility(View.GONE);
                    loginBtn.setBackgroundResource(R.drawable.btn_login_gray);
                    loginBtn.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.login_btn_gray));
                } else {
                    iconDeleteAccount.setVisibility(View.VISIBLE);
                    if (pwdText != null && pwdText.length() > 0) {
                        loginBtn.setBackgroundResource(R.drawable.btn_login_normal);
                        loginBtn.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.login_btn_normal));
                    }
                }
            }
        });
        //密码监听
        loginPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the phone watcher: an empty password grays the button even when a
                // phone is entered.
                pwdText = s;
                if (s == null || s.toString().equals("") || s.length() == 0) {
                    iconDeletePwd.setVisibility(View.GONE);
                    loginBtn.setBackgroundResource(R.drawable.btn_login_gray);
                    loginBtn.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.login_btn_gray));
                } else {
                    iconDeletePwd.setVisibility(View.VISIBLE);
                    if (phoneText != null && phoneText.length() > 0) {
                        loginBtn.setBackgroundResource(R.drawable.btn_login_normal);
                        loginBtn.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.login_btn_normal));
                    }
                }
            }
        });
    }

    @Override
    public void onContentReady() {
        // Fills the autocomplete dropdown from history and clears the quick-reply response cached
        // on AppManager.
        loadHistory();
        AppManager.getInstance().getQuickReplyCache().setResponse(null);
    }

    /**
     * This screen has no pull-to-refresh, empty view or footer, so these three controllers are
     * null.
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

    protected LoginPresenter newLoginPresenter() {
        // The false argument is passed to the presenter as its lazyLoad flag.
        return new LoginPresenter(false);
    }

    protected AccountView getView() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                // Hides any earlier hint before the presenter validates again and possibly shows a
                // new one.
                hideHint();
                LoginPresenter loginPresenter = (LoginPresenter) getPresenter();
                loginPresenter.doLogin();
                break;
            case R.id.image_verify_image:
                loginPresenter = (LoginPresenter) getPresenter();
                loginPresenter.refreshVerifyImage();
                break;
        }
    }

    @Override
    public String getPhone() {
        // Strips every space, so "138 0000 0000" is returned as "13800000000".
        return loginPhone.getText().toString().replace(" ", "");
    }

    @Override
    public String getPassword() {
        // Only leading and trailing whitespace is trimmed, unlike getPhone, which removes every
        // space.
        return loginPwd.getText().toString().trim();
    }

    /**
     * A captcha is never required on this screen, and getImageVerifyCode accordingly returns null.
     */
    @Override
    public boolean isImageVerifyRequired() {
        return false;
    }

    @Override
    public String getImageVerifyCode() {
        return null;
    }

    @Override
    public void showHint(String hint) {
        accountHint.setVisibility(View.VISIBLE);
        accountHint.setText(hint);
    }

    public void hideHint() {
        // INVISIBLE rather than GONE keeps the hint's space, so the layout does not shift when a
        // hint appears.
        accountHint.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setLoginEnabled(boolean isEnabled) {
        // The presenter disables the button while a request runs and re-enables it on every result
        // callback.
        loginBtn.setEnabled(isEnabled);
    }

    @Override
    public void saveAccountHistory() {
        saveHistory(loginPhone);//保存历史account
    }

    /**
     * Reads the comma-joined history and builds the dropdown adapter from it. When more than
     * maxHistory entries exist, it keeps only the first maxHistory, writes them back and rebuilds
     * the adapter. Because saveHistory inserts at the front, the entries kept are the most recent.
     */
    private void loadHistory() {
        SharedPreferences sp = getSharedPreferences("auto_text", Context.MODE_PRIVATE);
        String hisText = sp.getString("history", "");
        // A stored string such as "a,b," splits into two entries because split drops trailing
        // empty strings, while an empty preference gives a single empty entry.
        String[] histories = hisText.split(",");
        ArrayAdapter<String> historyAdapter = new ArrayAdapter<>(this, R.layout.custom_dropdown_item_line, histories);
        //超过设定的历史maxHistory位的删除
        if (histories.length > maxHistory) {
            // Example with maxHistory 5 and seven stored accounts: the first five are copied and
            // rewritten as five entries, each followed by a comma, and the last two are dropped.
            String[] newHistories = new String[maxHistory];
            System.arraycopy(histories, 0, newHistories, 0, maxHistory);
            histories = newHistories;
            StringBuilder historyText = new StringBuilder();
            for (String history : histories) historyText.append(history).append(",");
            sp.edit().putString("history", historyText.toString()).apply();
            historyAdapter = new ArrayAdapter<>(this, R.layout.custom_dropdown_item_line, histories);
        }
        loginPhone.setAdapter(historyAdapter);
        //输入的长度阈值为1即开始提示
        loginPhone.setThreshold(1);
    }

    /**
     * Prepends the entered text as "text," unless it is empty or already present. The list is not
     * trimmed here; trimming to maxHistory waits for the next loadHistory.
     */
    private void saveHistory(AutoCompleteTextView accountEditText) {
        // Takes the raw field text with its spaces, unlike getPhone.
        String key = accountEditText.getText().toString();
        //偏好存储
        SharedPreferences sharedPreferences = getSharedPreferences("auto_text", Context.MODE_PRIVATE);
        String historyText = sharedPreferences.getString("history", "");
        // Duplicates are found by searching for the text followed by a comma, the separator every
        // entry is saved with.
        if (!TextUtils.isEmpty(key) && (!historyText.contains(key + ","))) {
            StringBuilder history = new StringBuilder(historyText);
            //插入
            history.insert(0, key + ",");
            sharedPreferences.edit().putString("history", history.toString()).apply();
        }
    }
}
