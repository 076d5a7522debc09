/*
 * Abstract chat screen that acts as its own ChatPresenter.ChatView, connecting a message list, a
 * top bar and an input bar with emoji and attachment panels to a ChatPresenter. onInitViews
 * (initViews) looks up the views and binds the adapter to the presenter's message list. setupViews
 * (setListeners) then attaches the handlers; it dereferences those views, so initViews must run
 * first. User actions go out as presenter calls such as sendMessage, send, loadHistory,
 * openGallery and openCamera, and the presenter answers through refreshList, updateItem,
 * onLoadFinished, the typing callbacks and setConnecting. One shared Handler runs both the delayed
 * history load and the typing-title reset.
 */
package com.calravo.imlib.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.activity.BaseCoreMVPActivity;
import com.calravo.core.presenter.ActivityPresenter;
import com.calravo.core.view.MvpView;
import com.calravo.core.fonts.CustomButton;
import com.calravo.core.utils.view.DimenUtils;
import com.calravo.core.utils.view.ViewUtils;
import com.calravo.emoji.keyboard.listener.EmojiKeyboardListener;
import com.calravo.emoji.util.KeyboardUtils;
import com.calravo.emoji.util.PanelSwitcher;
import com.calravo.emoji.bean.BigEmojiconEntity;
import com.calravo.emoji.view.EmojiEditText;
import com.calravo.emoji.view.EmojiPanelView;
import com.calravo.emoji.view.PanelLinearLayout;
import com.calravo.imlib.R;
import com.calravo.imlib.core.message.ImageMessage;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.TextMessage;
import com.calravo.imlib.core.message.TypingMessage;
import com.calravo.imlib.ui.chat.ChatPresenter;
import com.calravo.imlib.ui.adapter.ChatAdapter;
import com.calravo.imlib.ui.view.IMTopBarView;
import com.calravo.imlib.ui.view.RichIconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 聊天列表对话
 */
public abstract class ChatActivity extends BaseCoreMVPActivity<ChatPresenter, ChatPresenter.ChatView> implements View.OnClickListener, View.OnTouchListener,
        ChatPresenter.ChatView {

    private RecyclerView chatList;
    private ChatAdapter chatAdapter;
    public IMTopBarView topBarView;
    public ProgressBar historyProgressBar;
    public EmojiEditText messageEdit;
    public ImageView quickReplyButton;
    private LinearLayoutManager layoutManager;
    private TextView connectStateView;
    private String title;
    /**
     * Elapsed-realtime milliseconds of the last typing notice sent. It starts at 0, so the first
     * non-blank edit normally sends a notice.
     */
    private long lastTypingTime;
    private GestureDetector gestureDetector;
    /**
     * Created while the activity is constructed on the main thread, so its runnables run on the UI
     * thread and can touch views; both the history-load delay and the typing-title reset use it.
     */
    private Handler handler = new Handler();
    /**
     * Set by startLoadingHistory and cleared by onLoadFinished; while it is true, further downward
     * flings do not start another history load.
     */
    private boolean historyLoading = false;
    private List<MessageContent> messages = new ArrayList<>();

    private PanelLinearLayout rootPanel;
    private ImageView emojiSwitch, funcSwitch;
    private CustomButton sendButton;
    private EmojiPanelView emojiPanel;
    private RelativeLayout richTextLayout;
    private RichIconTextView imageIcon;
    private RichIconTextView cameraIcon;

    @Override
    protected ChatPresenter.ChatView getMvpView() {
        // Returns this unless a subclass overrides createView.
        return createView();
    }

    protected ActivityPresenter getActivityPresenter() {
        // Builds a new presenter through createPresenter on every call.
        return createPresenter();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The presenter receives the new intent before setIntent runs, so getIntent() during that
        // call still returns the previous intent.
        getPresenter().onNewIntent(intent);
        setIntent(intent);
        // The bitwise AND is nonzero only when the launched-from-history flag is set.
        // TrickActivity is started only in that case, and only on Lollipop or later.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent trickIntent = new Intent(this, TrickActivity.class);
            trickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(trickIntent);
        }
    }


    protected void initViews() {
        chatList = (RecyclerView) viewFinder.findView(R.id.chat_list);
        messageEdit = (EmojiEditText) viewFinder.findView(R.id.message_edit);
        emojiSwitch = (ImageView) viewFinder.findView(R.id.iv_switch_emoji);
        funcSwitch = (ImageView) viewFinder.findView(R.id.iv_switch_func);
        quickReplyButton = (ImageView) viewFinder.findView(R.id.btn_quick_reply);
        sendButton = (CustomButton) viewFinder.findView(R.id.btn_send_message);
        emojiPanel = (EmojiPanelView) viewFinder.findView(R.id.emoji_panel);
        richTextLayout = (RelativeLayout) viewFinder.findView(R.id.message_bar_rich_text_layout);
        imageIcon = (RichIconTextView) viewFinder.findView(R.id.imageRichIcon);
        cameraIcon = (RichIconTextView) viewFinder.findView(R.id.cameraRichIcon);
        rootPanel = (PanelLinearLayout) viewFinder.findView(R.id.root_panel);
        historyProgressBar = (ProgressBar) viewFinder.findView(R.id.load_history_message);
        connectStateView = (TextView) viewFinder.findView(R.id.connect_state);
        topBarView = (IMTopBarView) viewFinder.findView(R.id.im_topbar_view);

        // Called after topBarView is assigned, so overrides can style it here.
        initTopBarStyle();

        imageIcon.getIconView().setBackgroundResource(R.drawable.im_chat_image_selector);
        imageIcon.getNameView().setText(getResources().getString(R.string.im_attach_picture));
        imageIcon.getNameView().setTextColor(getResources().getColor(R.color.color_333333));
        imageIcon.getNameView().setTextSize(12);

        cameraIcon.getIconView().setBackgroundResource(R.drawable.im_chat_takepic_selector);
        cameraIcon.getNameView().setText(getResources().getString(R.string.im_attach_take_pic));
        cameraIcon.getNameView().setTextColor(getResources().getColor(R.color.color_333333));
        cameraIcon.getNameView().setTextSize(12);

        // Input is capped at 800 characters, and longer pasted text is truncated by the filter.
        messageEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(800)});
        emojiPanel.bindEditText(messageEdit, new EmojiPanelView.OnBigEmojiClickListener() {
            @Override
            public void onBigEmojiClick(BigEmojiconEntity emojicon) {
                // A big emoji is sent as an image message built from its icon URL; a null entity
                // or an empty URL sends nothing.
                if (emojicon != null && !TextUtils.isEmpty(emojicon.getIconUrl())) {
                    getPresenter().sendMessage(ImageMessage.createImage(emojicon.getIconUrl()));
                }
            }
        });

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatList.setLayoutManager(layoutManager);
        // An adapter created earlier (for example by refreshList) is reused rather than replaced.
        if (chatAdapter == null) {
            chatAdapter = new ChatAdapter(this);
        }
        chatList.setAdapter(chatAdapter);
        // The adapter reads the presenter's own message list, so later updates only need
        // notifyDataSetChanged.
        chatAdapter.setMessages(getPresenter().getMessages());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Presenter listeners are registered again on every resume.
        getPresenter().registerListeners();
    }

    private void setupEmojiPanel() {
        KeyboardUtils.observe(this, rootPanel, new EmojiKeyboardListener.Callback() {
            @Override
            public void onKeyboardStateChanged(boolean isActive) {
                // While the keyboard is up, the list jumps to the newest message and both switch
                // icons are reset to their normal images.
                if (isActive) {
                    scrollToBottom();
                    emojiSwitch.setImageResource(R.drawable.im_chatting_biaoqing_btn_normal);
                    funcSwitch.setImageResource(R.drawable.im_type_select_btn_nor);
                }
            }
        });
        // Two targets are bound: the emoji panel toggled by emojiSwitch and the image/camera
        // layout toggled by funcSwitch. When the panel shows, each switch's icon reflects whether
        // its own target is the visible one.
        PanelSwitcher.bind(rootPanel, messageEdit,
                new PanelSwitcher.Listener() {
                    @Override
                    public void onPanelStateChanged(boolean isShow) {
                        if (isShow) {
                            scrollToBottom();
                            if (emojiPanel.getVisibility() == View.VISIBLE) {
                                emojiSwitch.setImageResource(R.drawable.im_chatting_biaoqing_btn_enable);
                            } else {
                                emojiSwitch.setImageResource(R.drawable.im_chatting_biaoqing_btn_normal);
                            }
                            if (richTextLayout.getVisibility() == View.VISIBLE) {
                                funcSwitch.setImageResource(R.drawable.im_type_select_btn_pressed);
                            } else {
                                funcSwitch.setImageResource(R.drawable.im_type_select_btn_nor);
                            }
                        }
                    }
                },
                new PanelSwitcher.Target(emojiPanel, emojiSwitch),
                new PanelSwitcher.Target(richTextLayout, funcSwitch));
    }

    public void setListeners() {
        // Touches on the list go through onTouch, which closes the panels and feeds the fling
        // detector.
        chatList.setOnTouchListener(this);
        imageIcon.setOnClickListener(this);
        cameraIcon.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        setupEmojiPanel();

        topBarView.setIMTopBarStyle(IMTopBarView.IMTopBarStyle.CHAT_STYLE);
        topBarView.getLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topBarView.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopBarMenu();
            }
        });

        // Actions are attached only if initViews has already created the adapter. An adapter
        // created later in refreshList does not receive them here.
        if (chatAdapter != null) {
            chatAdapter.setChatActions(getPresenter());
        }

        quickReplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuickReplies(v);
            }
        });
        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that is not just whitespace swaps funcSwitch for sendButton. Empty or
                // whitespace-only text swaps them back. quickReplyButton gets setGone(false) in
                // both branches.
                if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(s.toString().trim())) {
                    ViewUtils.setGone(funcSwitch, true);
                    ViewUtils.setGone(quickReplyButton, false);
                    ViewUtils.setGone(sendButton, false);
                    // This throttles typing notices to at most one per 5000 ms. For example, after
                    // a notice at t=0, edits at 2 s send nothing, and an edit at 6 s sends one
                    // (6000 > 5000) and resets the clock.
                    if (SystemClock.elapsedRealtime() - lastTypingTime > 5000) {
                        getPresenter().send(TypingMessage.create(), false);
                        lastTypingTime = SystemClock.elapsedRealtime();
                    }

                } else {
                    ViewUtils.setGone(sendButton, true);
                    ViewUtils.setGone(funcSwitch, false);
                    ViewUtils.setGone(quickReplyButton, false);
                }
            }
        });

        // Every callback returns false, so the detector never consumes the touch and the list
        // still scrolls normally.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // 列表在顶部时下拉加载历史消息
                if (e1 != null && e2 != null && e2.getY() - e1.getY() > 120 && Math.abs(velocityY) > 200 && isAtTop() && !historyLoading) {
                    startLoadingHistory();
                    // The spinner appears immediately and loadHistory(true) runs 400 ms later.
                    // historyLoading is already true, so flings during that delay do not queue
                    // another load.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getPresenter().loadHistory(true);
                        }
                    }, 400);
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send_message) {
            // Empty or whitespace-only input is ignored. Otherwise the trimmed text is sent (for
            // example "  hi " becomes "hi"), and clearing the field fires afterTextChanged, which
            // restores funcSwitch.
            if (TextUtils.isEmpty(messageEdit.getText().toString()) || TextUtils.isEmpty(messageEdit.getText().toString().trim())) {
                return;
            }
            String content = messageEdit.getText().toString().trim();
            getPresenter().sendMessage(TextMessage.createText(content));
            messageEdit.setText("");
        } else if (v.getId() == R.id.imageRichIcon) {
            getPresenter().openGallery();
        } else if (v.getId() == R.id.cameraRichIcon) {
            getPresenter().openCamera();
        }
    }

    protected ChatPresenter createPresenter() {
        // The presenter gets createView(), so overriding createView changes both the presenter's
        // view and getMvpView.
        return new ChatPresenter(createView());
    }

    protected ChatPresenter.ChatView createView() {
        return this;
    }

    @Override
    public void refreshList(boolean scrollToBottom) {
        // This covers the case where the list is refreshed before initViews has created the
        // adapter.
        if (chatAdapter == null) {
            chatAdapter = new ChatAdapter(this);
            chatList.setAdapter(chatAdapter);
        }
        // The whole list is redrawn, because the adapter shares the presenter's list.
        chatAdapter.notifyDataSetChanged();
        if (scrollToBottom) {
            scrollToBottom();
        }
    }

    @Override
    public void updateItem(int position, boolean scroll) {
        // Without scroll set, nothing is refreshed or scrolled.
        if (!scroll || chatAdapter == null) {
            return;
        }
        refreshList(false);
        // Places the item's top 50 dp below the list's top edge.
        layoutManager.scrollToPositionWithOffset(position, DimenUtils.dp2px(this, 50.0F));
    }

    /**
     * Styles the top bar once the views are looked up; subclasses override it.
     */
    public void initTopBarStyle() {
    }

    public void startLoadingHistory() {
        historyLoading = true;
        ViewUtils.setGone(historyProgressBar, false);
    }

    @Override
    public void onLoadFinished() {
        historyLoading = false;
        ViewUtils.setGone(historyProgressBar, true);
    }

    @Override
    public void setInputText(String text) {
        messageEdit.setText(text);
    }

    @Override
    public String getDraftText() {
        return messageEdit.getText().toString();
    }

    @Override
    public void setUserName(String userName) {
        topBarView.getMiddleTextView().setText(userName);
        // The name is cached so the typing indicator can put it back.
        title = userName;
    }

    @Override
    public void setConnecting(boolean isConnecting) {
        if (isConnecting) {
            connectStateView.setVisibility(View.VISIBLE);
        } else {
            connectStateView.setVisibility(View.GONE);
        }
    }

    @Override
    public void exitChat() {
        onBackPressed();
    }

    @Override
    public void onTypingStarted() {
        topBarView.getMiddleTextView().setText("正在输入...");
        // Each call posts its own reset, which restores the cached title after 5000 ms.
        // onTypingIdle restores it at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setUserName(title);
            }
        }, 5000);
    }

    @Override
    public void onTypingIdle() {
        setUserName(title);
    }

    public void scrollToBottom() {
        if (chatAdapter != null) {
            // Scrolls to the last item; with an empty adapter, count - 1 is -1, which is clamped
            // to 0.
            layoutManager.scrollToPositionWithOffset(chatAdapter.getItemCount() - 1 >= 0 ? chatAdapter.getItemCount() - 1 : 0, 0);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only finger release closes the panels and resets the switch icons; down and move events
        // leave them alone.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            PanelSwitcher.hide(rootPanel);
            emojiSwitch.setImageResource(R.drawable.im_chatting_biaoqing_btn_normal);
            funcSwitch.setImageResource(R.drawable.im_type_select_btn_nor);
        }
        // Returns false, so the list also handles every event itself.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_activity_chat;
    }

    public void onInitViews() {
        initViews();
    }

    @Override
    public void setupViews() {
        setListeners();
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    private boolean isAtTop() {
        boolean isTop = false;
        try {
            // The list is at top only when item 0 is the first visible one. An empty list returns
            // NO_POSITION (-1), and a null layoutManager is caught, so both give false.
            isTop = layoutManager.findFirstVisibleItemPosition() == 0;
        } catch (NullPointerException e) {
        }
        return isTop;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while the activity is not finishing.
        if (!isFinishing()) {
            getPresenter().onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result;
        // A back-key release while rootPanel is visible only closes the panels and is consumed, so
        // the activity does not handle back. Every other key event, including the back key press,
        // goes to the superclass.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && rootPanel.getVisibility() == View.VISIBLE) {
            PanelSwitcher.hide(rootPanel);
            emojiSwitch.setImageResource(R.drawable.im_chatting_biaoqing_btn_normal);
            funcSwitch.setImageResource(R.drawable.im_type_select_btn_nor);
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }
}
