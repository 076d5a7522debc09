/*
 * Header bar for the chat screens. It inflates a fixed layout into itself and exposes its left,
 * right, title, connection-spinner and unread-count views to callers. The unread badge reads a
 * long count from shared preferences on creation and again whenever that preference key changes,
 * because the view registers itself as a preference listener in init (until it leaves its
 * window). setIMTopBarStyle only makes extra views visible; it never hides anything, so the style
 * set last does not undo an earlier one.
 */
package com.calravo.imlib.ui.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.view.ViewUtils;
import com.calravo.imlib.R;

/**
 * Function : IM聊天头部
 *
 */
public class IMTopBarView extends FrameLayout implements OnSharedPreferenceChangeListener {

    /**
     * IMTopBar的样式
     */
    public enum IMTopBarStyle {
        /**
         * 最基本的聊天界面Header
         */
        CHAT_STYLE,

        /**
         * Conversation界面：显示右侧按钮
         */
        CONVERSATION_STYLE,

        /**
         * 回调界面：显示所有未读消息数目
         */
        SESSION_CALLBACK_STYLE,
    }

    /**
     * Kept so updateUnreadCount can read preferences outside the constructor.
     */
    private Context context;
    /**
     * 顶部左面按钮
     */
    private ImageView leftImageView;
    /**
     * 顶部右面按钮
     */
    private ImageView rightImageView;

    /**
     * 顶部中间文字
     */
    private CustomTextView middleTextView;

    /**
     * Socket连接状态风火轮
     */
    private ProgressBar socketStatusView;

    /**
     * 所有未读消息数目
     */
    private CustomTextView unreadMessageNumberView;

    /**
     * Every constructor goes through init, so the child views and the preference listener exist
     * whichever way the view is created.
     */
    public IMTopBarView(Context context) {
        super(context);
        init(context);
    }

    public IMTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IMTopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this as the root attaches the layout's children directly to this
        // FrameLayout, which is why the findViewById calls below can find them.
        inflate(context, R.layout.im_topbar_view, this);

        leftImageView = (ImageView) findViewById(R.id.im_topbar_left);
        rightImageView = (ImageView) findViewById(R.id.im_topbar_right);
        middleTextView = (CustomTextView) findViewById(R.id.im_topbar_middle);
        socketStatusView = (ProgressBar) findViewById(R.id.socket_status);
        unreadMessageNumberView = (CustomTextView) findViewById(R.id.all_unread_msg_number);
        //显示未读消息数目
        updateUnreadCount();
        //初始化数目改变监听器
        PreferenceUtils.getSharedPreferences(this.context).registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * The bar leaves its window when its screen is destroyed, and stops listening then.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PreferenceUtils.getSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * CHAT_STYLE changes nothing, so a bar keeps whatever visibility its layout gives it.
     */
    public void setIMTopBarStyle(IMTopBarStyle imTopBarStyle) {
        switch (imTopBarStyle) {
            case CHAT_STYLE:
                break;
            case CONVERSATION_STYLE:
                ViewUtils.changeVisibility(rightImageView, true);
                break;
            case SESSION_CALLBACK_STYLE:
                ViewUtils.changeVisibility(unreadMessageNumberView, true);
                break;
        }
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    /**
     * These setters only swap the stored reference; the view already in the layout stays where it
     * is, and the replacement is not added to the hierarchy.
     */
    public void setLeftImageView(ImageView leftImageView) {
        this.leftImageView = leftImageView;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    public void setRightImageView(ImageView rightImageView) {
        this.rightImageView = rightImageView;
    }

    public CustomTextView getMiddleTextView() {
        return middleTextView;
    }

    public void setMiddleTextView(CustomTextView middleTextView) {
        this.middleTextView = middleTextView;
    }

    /**
     * There is no setter for the unread view, so updateUnreadCount always writes to the view found
     * in init.
     */
    public ProgressBar getSocketStatus() {
        return socketStatusView;
    }

    public void setSocketStatus(ProgressBar socketStatus) {
        this.socketStatusView = socketStatus;
    }

    public CustomTextView getUnreadMessageNumber() {
        return unreadMessageNumberView;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        // Changes to any other preference key are ignored; an empty key or a null
        // SharedPreferences is skipped before the key is compared.
        if (!TextUtils.isEmpty(key)
                && sp != null) {
            if (key.equals("im_spkeys_unread_message_count")) {
                //更新未读消息数目
                updateUnreadCount();
            }
        }
    }

    /**
     * 更新未读消息数目
     */
    public void updateUnreadCount() {
        // The count defaults to 0 when the key is missing, and negative stored values are treated
        // as 0.
        long unreadMessageCount = PreferenceUtils.getLong(context,
                "im_spkeys_unread_message_count", 0L);
        if (unreadMessageCount < 0) {
            unreadMessageCount = 0;
        }
        // Worked values: 5 shows "(5)", 99 shows "(99)", 150 shows "(99+)", and 0 or less hides
        // the badge. A positive count makes the badge visible even if SESSION_CALLBACK_STYLE was
        // never set.
        if (unreadMessageCount > 0) {
            if (unreadMessageCount > 99) {
                unreadMessageNumberView.setText("(99+)");
                unreadMessageNumberView.setVisibility(View.VISIBLE);
            } else {
                unreadMessageNumberView.setText("(" + unreadMessageCount + ")");
                unreadMessageNumberView.setVisibility(View.VISIBLE);
            }
        } else {
            // INVISIBLE rather than GONE, so the badge keeps its space and the rest of the bar
            // does not shift when the count drops to zero.
            unreadMessageNumberView.setVisibility(View.INVISIBLE);
        }
    }

}
