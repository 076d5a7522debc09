/*
 * Adapts the IM library's ChatActivity for help-desk agents. createIntent packs the customer,
 * sessionId, template and query into the launch extras, and later handlers read them back from
 * getIntent(): the top-bar menu uses them to open the waiter-switch and order screens, and the
 * evaluation dialog sends an invite through ChatDataModel. ChatDataModel reports back through the
 * ChatCallback methods here, which close the shared loading dialog and show toasts. Quick replies
 * appear in a bottom popup filled from AppManager's cache or from a fresh load. Product cards try
 * a purchase deep link first and fall back to a web page. One TipsDialog instance serves login
 * alerts, session notices and reconnect prompts.
 */
package com.priletor.helpdesk.ui.chat;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.priletor.helpdesk.HelpDeskApplication;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.account.AccountPrefs;
import com.priletor.helpdesk.account.model.LoginRedirect;
import com.priletor.helpdesk.base.AppManager;
import com.priletor.helpdesk.module.common.BaseResponse;
import com.priletor.helpdesk.template.TemplateUtils;
import com.priletor.helpdesk.template.Templates;
import com.priletor.helpdesk.ui.chat.quickreply.bean.QuickReplyData;
import com.priletor.helpdesk.ui.chat.quickreply.bean.QuickReplyResponse;
import com.priletor.helpdesk.ui.chat.quickreply.view.QuickReplyCallback;
import com.priletor.helpdesk.ui.chat.quickreply.view.QuickReplyView;
import com.priletor.helpdesk.ui.main.activity.MainActivity;
import com.priletor.helpdesk.ui.order.activity.OrderActivity;
import com.priletor.helpdesk.ui.waiterswitch.activity.WaiterSwitchListActivity;
import com.priletor.helpdesk.webview.CustomWebViewActivity;
import com.priletor.helpdesk.widget.loading.LoadingDialog;
import com.priletor.helpdesk.widget.tipsDialog.TipsDialog;
import com.priletor.helpdesk.widget.topbarview.TopBarMenu;
import com.calravo.core.utils.view.DimenUtils;
import com.calravo.core.utils.navigation.ActivityNavigator;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.imlib.core.db.autogen.User;
import com.calravo.imlib.ui.activity.ChatActivity;
import com.calravo.imlib.ui.bean.ImageText;
import com.calravo.imlib.ui.bean.NativeInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Serves as both the data model's callback and the quick-reply view's callback, so the view's
 * selections and the model's results all arrive at this activity.
 */
public class HelpDeskChatActivity extends ChatActivity implements ChatDataModel.ChatCallback, QuickReplyCallback {

    /**
     * Created with the activity; initData registers this activity as its callback before the first
     * quick-reply load.
     */
    ChatDataModel chatDataModel = new ChatDataModel();

    private Dialog evaluateDialog;
    private PopupWindow quickReplyPopup;
    /**
     * Created in initViews; initData calls setData on it, so initViews must have run first.
     */
    QuickReplyView quickReplyView;

    private TipsDialog tipsDialog;


    private LoadingDialog waitDialog;

    private TopBarMenu topBarMenu;

    @Override
    public void initTopBarStyle() {
        topBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_top_bar_color));
        topBarView.getLeftImageView().setImageResource(R.drawable.topbar_back_icon);
        topBarView.getMiddleTextView().setTextColor(ContextCompat.getColor(this, R.color.top_bar_text_color));
        topBarView.getRightImageView().setImageResource(R.drawable.topbar_more_btn);
        topBarView.getUnreadMessageNumber().setTextColor(ContextCompat.getColor(this, R.color.top_bar_text_color));
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);

        // The status bar is colored only on API 21 and above, where setStatusBarColor exists, and
        // only for the com.priletor.ccthelpdesk package. The draw-system-bar-backgrounds flag is
        // required for that color to show.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && "com.priletor.ccthelpdesk".equals(getPackageName())) {
            Window window = getWindow();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bg_top_bar_color));
        }

        chatDataModel.setCallback(this);
        // A cached QuickReplyResponse from an earlier chat screen fills the view without a
        // request. Otherwise a load starts, and onQuickReplyLoaded stores its result in the cache.
        if (AppManager.getInstance().getQuickReplyCache().getResponse() != null) {
            quickReplyView.setData(AppManager.getInstance().getQuickReplyCache().getResponse());
        } else {
            chatDataModel.loadQuickReplies();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        quickReplyView = new QuickReplyView(HelpDeskChatActivity.this);
        quickReplyView.setQuickReplyCallback(this);
        // The popup's own back arrow closes only the popup, not the activity.
        quickReplyView.getTopBarView().getLeftView().getImageView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (quickReplyPopup != null && quickReplyPopup.isShowing()) {
                    quickReplyPopup.dismiss();
                }
            }
        });
        quickReplyPopup = new PopupWindow(quickReplyView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置PopupWindow进入和退出时的切换动画
        quickReplyPopup.setAnimationStyle(R.style.popup_window_animation_style);
        // Being focusable, the popup takes the back key away from the chat. With outside touch
        // enabled and a background drawable set, tapping outside also dismisses it.
        quickReplyPopup.setFocusable(true);
        quickReplyPopup.setOutsideTouchable(true);
        quickReplyPopup.setBackgroundDrawable(new BitmapDrawable());
        quickReplyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    @Override
    public void showQuickReplies(final View anchor) {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
        //这里在popupwindow 弹出之前提前关闭键盘，延迟弹出来解决遮挡问题
        messageEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Placed at the bottom of the anchor's window and raised by 50 dp converted to
                // pixels, for example 100 px on a screen with density 2.0.
                quickReplyPopup.showAtLocation(anchor, Gravity.BOTTOM, 0, DimenUtils.dp2px(HelpDeskChatActivity.this, 50.0F));
            }
        }, 200);
    }

    @Override
    public void onReplySelected(QuickReplyData.ResultBean.QuickReplyModelListBean quickReplyModel) {
        if (quickReplyPopup != null && quickReplyPopup.isShowing()) {
            quickReplyPopup.dismiss();
        }
        // The chosen text is added after whatever is already typed rather than replacing it. Focus
        // and the keyboard come back 200 ms later.
        messageEdit.append(quickReplyModel.getText());

        messageEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                messageEdit.requestFocus();
                InputMethodManager mInputMethodManager = (InputMethodManager) messageEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.showSoftInput(messageEdit, 0);
            }
        }, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Application application = getApplication();
        // Records this activity as HelpDeskApplication's current activity while resumed. onPause
        // clears it, so the application holds it only while the chat is in the foreground.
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

    /**
     * The dialog is built and wired once and reused on later calls; onDestroy dismisses it and
     * drops the reference. The rating bar is display-only.
     */
    public void showEvaluateDialog() {
        if (evaluateDialog == null) {
            evaluateDialog = new Dialog(this, R.style.dialog);
            evaluateDialog.setContentView(R.layout.dialog_invite_evaluate);
            RatingBar ratingBar = (RatingBar) evaluateDialog.findViewById(R.id.rating_bar);
            ratingBar.setIsIndicator(true);
            evaluateDialog.findViewById(R.id.confirm_evaluate_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assumes the launching intent carries extras with sessionId, as createIntent
                    // sets. The loading dialog is shown next and closed by chatDataModel's
                    // callbacks.
                    chatDataModel.inviteToEvaluate(getIntent().getExtras().getString("sessionId"));
                    evaluateDialog.dismiss();
                    showWaitDialog();
                }
            });

            evaluateDialog.findViewById(R.id.cancel_evaluate_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    evaluateDialog.dismiss();
                }
            });

            evaluateDialog.show();
        } else {
            evaluateDialog.show();
        }
    }

    /**
     * 显示提示框
     *
     * @param message 提示内容
     */
    public TipsDialog showTipsDialog(String message) {
        // One TipsDialog is reused by every caller, so each call replaces the message and the
        // caller then sets its buttons again. It is not cancelable, so only its buttons close it.
        if (tipsDialog == null) {
            tipsDialog = new TipsDialog(this);
        }
        tipsDialog.setMessage(message);
        tipsDialog.setCancelable(false);
        tipsDialog.show();
        return tipsDialog;
    }

    @Override
    public void showTopBarMenu() {
        // Created here or in setListeners, whichever runs first. Both check for null, so the
        // listeners attach to the same instance that is shown.
        if (topBarMenu == null) {
            topBarMenu = new TopBarMenu(this);
        }
        topBarMenu.show(topBarView.getRightImageView());
    }

    @Override
    public void setListeners() {
        super.setListeners();
        if (topBarMenu == null) {
            topBarMenu = new TopBarMenu(HelpDeskChatActivity.this);
        }
        topBarMenu.setOnWaiterSwitchBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpDeskChatActivity.this, WaiterSwitchListActivity.class);
                Bundle bundle = getIntent().getExtras();
                // The waiter-switch screen opens only when the launch extras hold both sessionId
                // and user, with the user's id added as userId. Otherwise the tap does nothing.
                if (bundle.getString("sessionId") != null && bundle.getParcelable("user") != null) {
                    bundle.putString("userId", ((User) bundle.getParcelable("user")).getUserId());
                    bundle.putString("sessionId", bundle.getString("sessionId"));
                    intent.putExtras(bundle);
                    ActivityNavigator.startActivity(HelpDeskChatActivity.this, intent);
                }
            }
        });
        topBarMenu.setOnChuChuOrderBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpDeskChatActivity.this, OrderActivity.class);
                Bundle bundle = getIntent().getExtras();
                // The order screen needs only the user; its id is added as userId before the
                // extras are forwarded.
                if (bundle.getParcelable("user") != null) {
                    bundle.putSerializable("userId", ((User) bundle.getParcelable("user")).getUserId());
                    intent.putExtras(bundle);
                    ActivityNavigator.startActivity(HelpDeskChatActivity.this, intent);
                }
            }
        });
        topBarMenu.setOnInviteToEvaluateBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEvaluateDialog();
            }
        });
    }

    @Override
    public String getNickName() {
        return AccountPrefs.getNickName(getApplicationContext());
    }

    @Override
    public String getHeadImageUrl() {
        return AccountPrefs.getHeadImageUrl(getApplicationContext());
    }

    @Override
    public void showAlert(final String message) {
        final TipsDialog dialog = showTipsDialog(message);
        dialog.showCancelButton();
        // Login starts the login flow and leaves the dialog open, while cancel closes it and
        // scrolls the chat to the bottom.
        dialog.setCommitButton("登录", new TipsDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                LoginRedirect.startLogin(HelpDeskChatActivity.this);
            }
        });
        dialog.setCancelButton("取消", new TipsDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                dialog.dismiss();
                getPresenter().scrollToBottom();
            }
        });
    }

    @Override
    public void showSessionMessage(final String message, final boolean dismissOnConfirm, final boolean loginOnConfirm) {
        final TipsDialog dialog = showTipsDialog(message);
        dialog.setCommitButton("确定", new TipsDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                // The cancel button is hidden below, so confirm is the only way out, and it always
                // closes the dialog. With dismissOnConfirm and loginOnConfirm both true it then
                // starts login. With only dismissOnConfirm true it goes to the conversation list
                // via goMainPage(1). With dismissOnConfirm false nothing else happens.
                if (dismissOnConfirm) {
                    dialog.dismiss();
                    if (loginOnConfirm) {
                        LoginRedirect.startLogin(HelpDeskChatActivity.this);
                    } else {
                        TemplateUtils.goMainPage(1);
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.hideCancelButton();
    }

    @Override
    public void showReconnectDialog(final String message) {
        final TipsDialog dialog = showTipsDialog(message);
        dialog.showCancelButton();
        dialog.setCommitButton("重新登陆", new TipsDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                // Reconnects through the presenter and leaves the dialog open.
                getPresenter().connect();
            }
        });
        dialog.setCancelButton("取消", new TipsDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                dialog.dismiss();
                getPresenter().scrollToBottom();
            }
        });
    }

    /**
     * Lazily creates and returns the single loading dialog shared by showWaitDialog and
     * hideWaitDialog.
     */
    public LoadingDialog getWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new LoadingDialog(this);
        }
        return waitDialog;
    }

    @Override
    public void showWaitDialog() {
        getWaitDialog().show();
    }

    @Override
    public void hideWaitDialog() {
        getWaitDialog().dismiss();
    }

    @Override
    public void showNativeInfo(NativeInfo nativeInfo) {
        JSONObject queryObject = new JSONObject();
        queryObject.put("trackId", nativeInfo.getTrackId());
        queryObject.put("productId", nativeInfo.getProductId());
        queryObject.put("static_id", nativeInfo.getStaticsId());
        queryObject.put("version", nativeInfo.getVersion());
        // isNeedVersion is true only for a non-empty version, and false when getVersion() returns
        // null or empty text.
        queryObject.put("isNeedVersion", !TextUtils.isEmpty(nativeInfo.getVersion()));

        Intent intent = null;
        try {
            // The JSON is URL-encoded as UTF-8 into the query parameter, so its quotes and braces
            // survive inside the deep link.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("purchase://www.shop.example/welcome?template=CHUCHUITEM&query="
                    + URLEncoder.encode(queryObject.toJSONString(), "UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Asks the package manager whether any installed activity can handle the deep link.
        List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, 0);
        boolean isIntentSafe = !activities.isEmpty();
        // The deep link is used only if something resolves it and this is the
        // com.priletor.helpdesk package. Otherwise the web link is tried, and a toast is shown if
        // there is none.
        if (isIntentSafe && getPackageName().equals("com.priletor.helpdesk")) {
            startActivity(intent);
        } else if (nativeInfo.getJumpUrl() != null && nativeInfo.getJumpUrl().length() > 0) {
            showProductLink(nativeInfo.getProductName(), nativeInfo.getJumpUrl());
        } else {
            ToastUtils.show(HelpDeskChatActivity.this, "跳转失败啦，您是不是没有安装好物坊应用？");
        }
    }

    @Override
    public void showImageText(ImageText imageText) {
        String imageUrl = imageText.getUrl();
        if (imageUrl != null && imageUrl.length() > 0 && Uri.parse(imageUrl).getQueryParameter("id") != null) {
            // Takes the URL's id parameter, e.g. ".../item?id=42&x=1" yields "42".
            // Nothing happens when the URL has no id parameter.
            String id = Uri.parse(imageUrl).getQueryParameter("id");
            // Only productId is sent for image-text cards, unlike the fuller query built in
            // showNativeInfo.
            JSONObject queryObject = new JSONObject();
            queryObject.put("productId", id);

            Intent intent = null;
            try {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("purchase://www.shop.example/welcome?template=CHUCHUITEM&query="
                        + URLEncoder.encode(queryObject.toJSONString(), "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, 0);
            boolean isIntentSafe = !activities.isEmpty();
            // Uses the same resolve check and package test as showNativeInfo; the fallback opens
            // the card's own URL, titled with its description.
            if (isIntentSafe && getPackageName().equals("com.priletor.helpdesk")) {
                startActivity(intent);
            } else if (imageText.getUrl() != null && imageText.getUrl().length() > 0) {
                showProductLink(imageText.getDescription(), imageText.getUrl());
            } else {
                ToastUtils.show(HelpDeskChatActivity.this, "跳转失败啦，您是不是没有安装好物坊应用？");
            }
        }
    }

    /**
     * 跳转至网页
     *
     * @param title
     * @param link
     */
    @Override
    public void showProductLink(String title, String link) {
        CustomWebViewActivity.start(this, title, link);
    }

    /**
     * Builds the launch intent whose extras the menu and evaluation handlers read back.
     * REORDER_TO_FRONT brings an existing instance of this screen forward instead of stacking a
     * new one. user and lastMessageTime must be non-null, since user is dereferenced and putLong
     * unboxes the Long.
     */
    public static Intent createIntent(Context context, User user, String sessionId, Long lastMessageTime) {
        Intent intent = new Intent(context, HelpDeskChatActivity.class);
        Bundle bundle = new Bundle();
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The query is JSON such as {"targetId":"u1"} for a user whose id is u1.
        JSONObject queryObject = new JSONObject();
        queryObject.put("targetId", user.getUserId());
        bundle.putString("user_name", user.getName());
        bundle.putParcelable("user", user);
        bundle.putString("sessionId", sessionId);
        bundle.putString(Templates.TEMPLATE, Templates.NATIVE_CUSTOMER);
        bundle.putString(Templates.TEMPLATE_QUERY, queryObject.toJSONString());
        bundle.putString("shopId", AccountPrefs.getShopId(context));
        bundle.putLong("last_message_time", lastMessageTime);
        //这里在每次跳转的时候更新缓存中当前客户id
        AppManager.getInstance().getQuickReplyCache().setUserId(user.getUserId());
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the menu and the evaluation dialog so no window stays attached to the finished
        // activity. The dialog reference is cleared so a new one would be built.
        if (topBarMenu != null) {
            topBarMenu.dismiss();
        }
        if (evaluateDialog != null) {
            evaluateDialog.dismiss();
            evaluateDialog = null;
        }
    }

    @Override
    public void onEvaluateSuccess() {
        // Closes the loading dialog opened by the evaluation confirm button.
        hideWaitDialog();
        ToastUtils.show(this, "发送邀评成功啦~");
    }

    @Override
    public void onEvaluateFailed(BaseResponse response) {
        hideWaitDialog();
        // response is null when chatDataModel receives no body or the request fails.
        ToastUtils.show(this, response == null ? "发送邀评失败" : response.getInfo());
    }

    @Override
    public void onQuickReplyLoaded(QuickReplyResponse response) {
        // Stores the response so the next chat screen's initData reuses it instead of loading
        // again.
        quickReplyView.setData(response);
        //缓存快速回复数据
        AppManager.getInstance().getQuickReplyCache().setResponse(response);
    }

    @Override
    public void onQuickReplyFailed(QuickReplyResponse errorData) {
        // 请求失败，什么都不做
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling. It finishes with result code 1, clears the
        // quick-reply cache's user id set by createIntent, and always opens MainActivity.
        setResult(1);
        finish();
        AppManager.getInstance().getQuickReplyCache().setUserId(null);
        startActivity(new Intent(this, MainActivity.class));
    }
}
