/*
 * Base class for the per-message views in the chat list. Its constructor inflates the subclass's
 * layout through createContentView and then looks up the shared header views (timestamp, avatar,
 * user id) before calling the onViewsFound hook. Callers then call bind for each message. bind
 * fills the timestamp and avatar, and if the subclass offers a long-click target it attaches a
 * copy/delete popup whose actions go to the clipboard, to ImChatManager and to the adapter's
 * remove listener. Subclasses supply the layout, the long-click target and their own field
 * bindings.
 */
package com.calravo.imlib.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.navigation.ActivityNavigator;
import com.calravo.core.utils.common.CheckUtils;
import com.calravo.core.utils.common.ClipboardUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.view.ViewHolderHelper;
import com.calravo.core.widget.CustomImageView;
import com.calravo.imlib.R;
import com.calravo.imlib.core.ImChatManager;
import com.calravo.imlib.core.message.Direction;
import com.calravo.imlib.core.message.ImageMessage;
import com.calravo.imlib.core.message.MarkCustomerMessage;
import com.calravo.imlib.core.message.MessageContent;
import com.calravo.imlib.core.message.OrderMessage;
import com.calravo.imlib.core.message.ReceiveRobotMessage;
import com.calravo.imlib.core.message.TextMessage;
import com.calravo.imlib.core.message.UserInfo;
import com.calravo.imlib.ui.activity.ShowBigImageActivity;
import com.calravo.imlib.ui.adapter.ChatAdapter;
import com.calravo.imlib.ui.bean.ImageTextContent;
import com.calravo.imlib.ui.chat.ChatActions;
import com.calravo.imlib.ui.converter.TimeFormatUtils;

import java.util.Date;

/**
 * Function : 消息呈现时的View
 * <p>
 * 每个子类对应一种具体消息，展示该消息的View类。它会创建View
 * （MessageItemView是一个抽象类,用于创建和设置View的信息）
 */
public abstract class MessageItemView<T extends MessageContent> {
    /**
     * Used for inflation, the popup, the clipboard and starting the image activity.
     */
    protected Context context;

    /**
     * 消息被删除后通知适配器
     */
    public ChatAdapter.MessageRemoveListener adapterListener;
    /**
     * Wraps contentView for view lookups; created once in setupViews.
     */
    protected ViewHolderHelper viewHolderHelper;

    protected LayoutInflater inflater;
    protected View contentView;
    // 作为createContentView的参数
    protected ViewGroup parentView;

    /**
     * 处理点击头像等事件的Callback
     */
    protected ChatActions chatCallback;
    /**
     * Each of these may be null when a subclass layout lacks the id, which is why the code below
     * checks the avatar and timestamp views before using them.
     */
    private TextView timestampView;
    private CustomImageView userHeadView;
    private TextView userIdView;

    public void setChatCallback(ChatActions chatCallback) {
        this.chatCallback = chatCallback;
    }

    /**
     * createContentView, findViews and onViewsFound all run from here, before any subclass field
     * initializers. A subclass field given an initializer would therefore overwrite what findViews
     * stored in it.
     */
    public MessageItemView(Context context, ViewGroup parent) {
        this.context = context;
        parentView = parent;
        CheckUtils.checkNotNull(context, "context can't be null.");

        // The inflater must be ready before createContentView, since subclasses inflate through
        // it.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = createContentView();
        CheckUtils.checkNotNull(context, "getContentView can't return null.");
        setupViews();

    }

    /**
     * @param adapterListener 消息删除监听器
     */
    public void setAdapterListener(ChatAdapter.MessageRemoveListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    /**
     * findViews runs before onViewsFound, so overrides of the hook can rely on the views already
     * being looked up.
     */
    private void setupViews() {
        if (viewHolderHelper == null) {
            viewHolderHelper = new ViewHolderHelper(contentView);
        }

        findViews();
        onViewsFound();
    }

    protected void findViews() {
        this.timestampView = (TextView) viewHolderHelper.getView(R.id.timestamp);
        userHeadView = (CustomImageView) viewHolderHelper.getView(R.id.iv_userhead);
        userIdView = (TextView) viewHolderHelper.getView(R.id.tv_userid);
    }

    protected void onViewsFound() {
        // Override this method and bind your views here.
    }

    /**
     * Subclasses that override bind call this to get the timestamp, avatar and long-press
     * behaviour. previousTime is the time of the message shown before this one.
     */
    public void bind(T message, long previousTime) {
        bindHeaderInfo(message, previousTime);
        setupLongClick(message);
    }

    /**
     * Every bind sets a new listener that replaces the previous one, so the menu always acts on
     * the message bound last.
     */
    private void setupLongClick(final T message) {
        final View longClickTarget = getLongClickTarget();
        if (longClickTarget != null) {
            // 针对每条消息的长按事件监听器：Popup菜单
            longClickTarget.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final MessageMenuPopup menuPopup = new MessageMenuPopup(context);
                    // The popup is shown only for types outside these four, and for them the
                    // delete entry is hidden after showActions. That order matters, because
                    // showActions makes both entries visible.
                    if (!(message instanceof OrderMessage) && !(message instanceof ReceiveRobotMessage)
                            && !(message instanceof MarkCustomerMessage) && !(message instanceof ImageMessage)) {
                        menuPopup.showAt(longClickTarget);
                        menuPopup.showActions();
                        //文本类消息：隐藏删除
                        menuPopup.hideDelete();
                    }
                    // The id is captured at long-press time so the delete callback removes this
                    // exact message even if the view is bound again later.
                    final long id = message.getMessageId();
                    String contentCopy = "";
                    if (message instanceof TextMessage) {
                        TextMessage textMessage = (TextMessage) message;
                        //复制的是Text
                        String content = textMessage.getContent();
                        //图文消息复制图片地址
                        if (!TextUtils.isEmpty(textMessage.getExtra())) {
                            ImageTextContent imageTextContent = JsonUtils.fromJson(textMessage.getExtra(), ImageTextContent.class);
                            if (imageTextContent != null && imageTextContent.getImage_text() != null) {
                                content = (imageTextContent.getImage_text().getUrl());
                            }
                        }
                        contentCopy = content;
                    } else if (message instanceof ImageMessage) {
                        ImageMessage imageMessage = (ImageMessage) message;
                        // A missing remote URI copies an empty string.
                        String imageUrl = imageMessage.getRemoteUri() == null
                                ? "" : imageMessage.getRemoteUri().toString();
                        contentCopy = imageUrl;
                    } else {
                        // 其它消息类型：暂不考虑
                        return false;
                    }
                    // The popup was already shown above when the type allowed it; the callback is
                    // attached afterwards, and taps before that point are ignored by
                    // MessageMenuPopup.
                    final String copyText = contentCopy;
                    menuPopup.setMenuCallback(new MessageMenuPopup.MenuCallback() {
                        @Override
                        public void onCopy() {
                            ClipboardUtils.copyText(context, copyText);
                        }

                        @Override
                        public void onDelete() {
                            ImChatManager.getInstance().deleteMessage(id);
                            adapterListener.onMessageRemove(id);
                        }
                    });
                    // Returning true consumes the press so no normal click fires after it; the
                    // branch above returns false for other message types.
                    return true;
                }
            });
        }
    }

    /**
     * 消息头部区域View：用户头像和时间
     */
    private void bindHeaderInfo(T message, long previousTime) {
        // If this message is close in time to the previous one, the timestamp is hidden; otherwise
        // it shows the formatted time.
        long messageTime = message.getTimestamp();
        if (TimeFormatUtils.isCloseInTime(messageTime, previousTime)) {
            setTimestamp("");
        } else {
            setTimestamp(TimeFormatUtils.formatTime(new Date(messageTime)));
        }

        UserInfo user = message.getUserInfo();
        boolean isReceiveMessage = message.getDirection() == Direction.RECEIVE;
        // Without user info, or without an avatar URI, received messages get the customer icon and
        // sent messages get the mini avatar. A remote avatar always uses the mini avatar as its
        // error placeholder, whatever the direction.
        if (user == null) {
            if (isReceiveMessage) {
                if (userHeadView != null) {
                    userHeadView.setImageResource(R.drawable.im_customer_icon);
                }
            } else {
                if (userHeadView != null) {
                    userHeadView.setImageResource(R.drawable.im_mini_avatar_shadow);
                }
            }
            setUserId(message.getSenderId());
        } else {
            if (user.getAvatarUri() == null) {
                if (isReceiveMessage) {
                    if (userHeadView != null) {
                        userHeadView.setImageResource(R.drawable.im_customer_icon);
                    }
                } else {
                    if (userHeadView != null) {
                        userHeadView.setImageResource(R.drawable.im_mini_avatar_shadow);
                    }
                }
            } else {
                setUserHead(user.getAvatarUri().toString(), R.drawable.im_mini_avatar_shadow);
            }
            // The sender id is the fallback whenever the user info carries no user id.
            if (TextUtils.isEmpty(user.getUserId())) {
                setUserId(message.getSenderId());
            } else {
                setUserId(user.getUserId());
            }
        }
    }

    /**
     * An empty timestamp hides the view with GONE so it takes no space in the list row.
     */
    public void setTimestamp(String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            if (this.timestampView != null) {
                this.timestampView.setVisibility(View.GONE);
            }
        } else if (this.timestampView != null) {
            this.timestampView.setText(timestamp);
            this.timestampView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing here; subclasses that want the id shown override this.
     */
    public void setUserId(String id) {
        // 默认不展示用户ID
    }

    /**
     * 设置用户头像：error即为请求失败的占位图
     * @param url
     * @param error
     */
    public void setUserHead(String url, int error) {
        // The error drawable is passed to the image loader as the placeholder used when loading
        // fails.
        if (userHeadView != null) {
            ImageLoader.getInstance().display(userHeadView, url, error);
        }
    }

    /**
     * 创建每条消息的布局
     * @return View
     */
    protected abstract View createContentView();

    public View getContentView() {
        return this.contentView;
    }

    /**
     * Returning null leaves the view without any long-press menu.
     */
    protected abstract View getLongClickTarget();

    /**
     * An empty path is ignored; otherwise the path is passed under the key "image_url".
     */
    protected void openBigImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            Intent intent = new Intent(context, ShowBigImageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("image_url", path);
            intent.putExtras(bundle);
            ActivityNavigator.startActivity(context, intent);
        }
    }
}
