/*
 * Shows the messages of a past chat session in a RecyclerView, with a top bar, a progress bar for
 * loading older records and a button that asks the presenter for a callback.
 * SessionRecordActivityPresenter drives the screen: it pushes whole message lists through
 * showMessages, new pages through showNewMessages, and toggles showHistoryLoading and
 * hideHistoryLoading around each load. Touches on the list go to a GestureDetector, and a downward
 * fling while the first item is visible asks the presenter, 400 ms later, for older records.
 * Product messages open a deep link when some installed activity resolves it; otherwise they fall
 * back to a web page or a toast.
 */
package com.priletor.helpdesk.ui.sessionrecord.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.base.view.activity.BaseActivity;
import com.priletor.helpdesk.ui.sessionrecord.controller.SessionRecordActivityPresenter;
import com.priletor.helpdesk.ui.sessionrecord.view.SessionRecordActivityView;
import com.priletor.helpdesk.webview.CustomWebViewActivity;
import com.priletor.helpdesk.widget.footerview.FooterStateListener;
import com.priletor.helpdesk.widget.pullrefresh.PullRefreshLayout;
import com.calravo.core.presenter.ActivityPresenter;
import com.calravo.core.view.MvpView;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.DimenUtils;
import com.calravo.core.utils.view.ViewUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.emoji.view.RootLinearLayout;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.ui.adapter.ChatAdapter;
import com.calravo.imlib.ui.bean.ImageText;
import com.calravo.imlib.ui.bean.NativeInfo;
import com.calravo.imlib.ui.chat.ChatActions;
import com.calravo.imlib.ui.view.IMTopBarView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class SessionRecordActivity extends BaseActivity implements SessionRecordActivityView, View.OnTouchListener{


    /**
     * The bound view fields are filled by SessionRecordActivity_ViewBinding's constructor and set
     * back to null by its unbind.
     */
    @BindView(R.id.im_topbar_view)
    IMTopBarView imTopbarView;
    @BindView(R.id.load_history_message)
    ProgressBar loadHistoryMessage;
    @BindView(R.id.connect_state)
    CustomTextView connectState;
    @BindView(R.id.history_chat_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.session_callback_tv)
    CustomTextView sessionCallbackTv;

    @BindView(R.id.root_container)
    RootLinearLayout rootContainer;
    /**
     * Created once in initViews; initData, showNewMessages and scrollToBottom test for null before
     * using it.
     */
    private ChatAdapter chatAdapter;
    private LinearLayoutManager layoutManager;
    private GestureDetector gestureDetector;
    /**
     * Built with no Looper argument, so it posts to the thread that constructs the activity, and
     * the delayed load runs there.
     */
    private Handler handler = new Handler();
    /**
     * True between showHistoryLoading and hideHistoryLoading. While set, a fling does not trigger another
     * load.
     */
    private boolean loading = false;
    @Override
    protected MvpView getMvpView() {
        // Goes through asView and newPresenter so that a subclass can supply a different view or
        // presenter.
        return asView();
    }

    @Override
    protected ActivityPresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent first, so later getIntent calls see the new one before the
        // presenter reacts to it.
        setIntent(intent);
        ((SessionRecordActivityPresenter) getPresenter()).onNewIntent(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_session_record;
    }

    @Override
    public void initViews() {
        // A vertical LinearLayoutManager; showNewMessages, scrollToBottom and isAtTop all rely on
        // its position methods.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        imTopbarView.setIMTopBarStyle(IMTopBarView.IMTopBarStyle.SESSION_CALLBACK_STYLE);

        setupTopBar();
        // A second initViews call reuses the existing adapter and its messages instead of
        // replacing them.
        if (chatAdapter == null) {
            chatAdapter = new ChatAdapter(this);
        }
        mRecyclerView.setAdapter(chatAdapter);

    }

    public void setupTopBar(){
        imTopbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_top_bar_color));
        imTopbarView.getLeftImageView().setImageResource(R.drawable.topbar_back_icon);
        imTopbarView.getMiddleTextView().setTextColor(ContextCompat.getColor(this,R.color.top_bar_text_color));
        imTopbarView.getRightImageView().setImageResource(R.drawable.topbar_more_btn);
        imTopbarView.getUnreadMessageNumber().setTextColor(ContextCompat.getColor(this,R.color.top_bar_text_color));
    }

    @Override
    public void initData() {
        // Touches are fed to gestureDetector, which is created in initData. initData
        // must therefore run before the first touch.
        mRecyclerView.setOnTouchListener(this);
        // Hides the "more" icon that setupTopBar assigns, since this screen offers no extra menu.
        ViewUtils.setGone(imTopbarView.getRightImageView(), true);
        imTopbarView.getLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (chatAdapter != null) {
            // Adapter clicks go to the presenter, so the presenter must implement ChatActions or
            // this cast throws ClassCastException.
            chatAdapter.setChatActions((ChatActions) getPresenter());
        }
        sessionCallbackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SessionRecordActivityPresenter) getPresenter()).requestCallback();
            }
        });
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){

            @Override
            public boolean onDown(final MotionEvent e) {
                // Returning false from every callback keeps the detector from consuming the event,
                // so onTouch returns false and the RecyclerView still scrolls on its own.
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                // a downward fling at the top of the list loads older records
                if (e1 != null && e2 != null ) {
                    // The finger must end more than 120 px below where it started (positive e2
                    // minus e1, a downward drag) and move faster than 200 px/s either way; for
                    // example, going from y=300 to y=450 gives 150 and qualifies.
                    if (e2.getY() - e1.getY()> 120 && Math.abs(velocityY) > 200) {
                        if (isAtTop() && !loading) {
                            // The load starts 400 ms after the fling; the loading flag is checked
                            // only at fling time, not again when the runnable runs.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ((SessionRecordActivityPresenter) getPresenter()).loadMoreRecords();

                                }
                            }, 400);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * The records are loaded by the presenter once it is attached.
     */
    @Override
    public void onContentReady() {
    }

    protected SessionRecordActivityPresenter newPresenter() {
        return new SessionRecordActivityPresenter(false);
    }

    protected SessionRecordActivityView asView() {
        return this;
    }

    @Override
    public PullRefreshLayout getPullRefreshController() {
        // This screen has no pull-to-refresh, empty view or footer, so all three controllers are
        // null.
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


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
    @Override
    public void handleExtras(Bundle extras) {
        super.handleExtras(extras);
        // The title comes from the "user_name" extra; extras must not be null here, or this
        // throws.
        imTopbarView.getMiddleTextView().setText(extras.getString("user_name"));
    }
    @Override
    public void onLoadComplete() {

    }

    @Override
    public void showMessages(List<MessageContent> messageContents) {
        // Replaces the adapter's whole list, redraws it and jumps to the last message.
        chatAdapter.setMessages(messageContents);
        chatAdapter.notifyDataSetChanged();
        scrollToBottom();
    }
    @Override
    public void showHistoryLoading() {
        // Setting the flag blocks new fling loads until hideHistoryLoading clears it.
        loading = true;
        ViewUtils.setGone(loadHistoryMessage,false);
    }

    @Override
    public void hideHistoryLoading() {
        loading = false;
        ViewUtils.setGone(loadHistoryMessage,true);
    }

    @Override
    public void showNewMessages(int position, boolean scroll) {
        // When scroll is false the method returns before notifying the adapter, so the list is not
        // redrawn either.
        if (!scroll) {
            return;
        }
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
            // Keeps the first of the new messages 50 dp below the top of the list instead of flush
            // with it.
            layoutManager.scrollToPositionWithOffset(position, DimenUtils.dp2px(this, 50f));
        }
    }

    @Override
    public void showNativeInfo(final NativeInfo info) {

        // Builds the JSON query for the deep link; isNeedVersion is true only when the version
        // string is non-empty.
        JSONObject item = new JSONObject();
        item.put("trackId", info.getTrackId());
        item.put("productId", info.getProductId());
        item.put("static_id",info.getStaticsId());
        item.put("version",info.getVersion());
        item.put("isNeedVersion",!TextUtils.isEmpty(info.getVersion()));
        Intent intent = null;
        try {
            // UTF-8 is a charset every Java platform must support, so encode does not throw here
            // in practice.
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("purchase://www.shop.example/welcome?template=CHUCHUITEM&query=" + URLEncoder.encode(item.toJSONString(),"UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);
        boolean isInstalled = !resInfo.isEmpty();
        // The deep link is started only when some activity resolves it and this app's package name
        // equals the fixed value; otherwise a non-empty jump URL opens in the web view, and
        // failing both a toast says the jump failed and asks whether the shop app is installed.
        if (isInstalled && getPackageName().equals("com.priletor.helpdesk")) {
            startActivity(intent);
        } else if(info.getJumpUrl() != null && info.getJumpUrl().length()>0){
            showLink(info.getProductName(), info.getJumpUrl());
        }else {
            ToastUtils.show(this, "跳转失败啦，您是不是没有安装示例商城应用？");
        }
    }

    @Override
    public void showImageText(ImageText imageText) {
        String url = imageText.getUrl();
        // A null or empty URL, or one without an id parameter, does nothing.
        if(url != null && url.length()>0){
            if(Uri.parse(url).getQueryParameter("id") != null){
                // The URL's id parameter becomes the product id. For example, "a?id=123&b=1"
                // gives "123".
                String productId = Uri.parse(url).getQueryParameter("id");
                JSONObject item = new JSONObject();
                item.put("productId", productId);
                Intent intent = null;
                try {
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("purchase://www.shop.example/welcome?template=CHUCHUITEM&query=" + URLEncoder.encode(item.toJSONString(),"UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Same deep-link check as showNativeInfo; if it fails, the original URL opens in
                // the web view with the description as its title.
                List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);
                boolean isInstalled = !resInfo.isEmpty();
                if (isInstalled && getPackageName().equals("com.priletor.helpdesk")) {
                    startActivity(intent);
                } else if(imageText.getUrl() != null && imageText.getUrl().length()>0){
                    showLink(imageText.getDescription(), imageText.getUrl());
                }else {
                    ToastUtils.show(this, "跳转失败啦，您是不是没有安装示例商城应用？");
                }
            }
        }
    }

    @Override
    public void showLink(String title, String url) {
        // Every web fallback on this screen ends here, in CustomWebViewActivity.
        CustomWebViewActivity.start(this,title,url);
    }

    public void scrollToBottom() {
        if (chatAdapter != null) {
            // Targets the last index, clamped for an empty list: 5 items give index 4, and 0 items
            // give minus 1, which becomes 0.
            layoutManager.scrollToPositionWithOffset(chatAdapter.getItemCount() - 1 >= 0 ? chatAdapter.getItemCount() - 1 : 0, 0);
        }
    }

    private boolean isAtTop() {
        try {
            // The list counts as at the top only when item 0 is the first visible one; a null
            // layoutManager gives false instead of throwing.
            return layoutManager.findFirstVisibleItemPosition() == 0;
        } catch (NullPointerException e) {
            return false;
        }
    }

}
