/*
 * Shows a received text message in an EmojiTextView with clickable links, and forwards URL taps to
 * chatCallback.openProductLink with an empty first argument. The URL listener is attached in onViewsFound,
 * after findViews has assigned the view.
 */
package com.calravo.imlib.ui.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.emoji.view.EmojiTextView;
import com.calravo.imlib.R;
import com.calravo.imlib.core.message.TextMessage;

public class ReceivedTextView extends MessageItemView<TextMessage> implements EmojiTextView.OnClickUrlCallBack {
    private EmojiTextView chatContentView;

    public ReceivedTextView(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected View createContentView() {
        return inflater.inflate(R.layout.im_received_message, parentView, false);
    }

    @Override
    protected View getLongClickTarget() {
        return chatContentView;
    }

    @Override
    protected void findViews() {
        super.findViews();
        chatContentView = (EmojiTextView) viewHolderHelper.getView(R.id.tv_chatcontent);
        // The link movement method lets tapped link spans respond instead of the text only being
        // selectable.
        chatContentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onViewsFound() {
        super.onViewsFound();
        chatContentView.setOnClickUrlCallBack(this);
    }

    @Override
    public void bind(TextMessage message, long timeStamp) {
        // A null message skips super.bind too, leaving the view as it was last bound.
        if (message != null) {
            super.bind(message, timeStamp);
            chatContentView.setText(message.getContent());
        }
    }

    @Override
    public void onUrlClick(TextView view, String url) {
        // With no callback set, URL taps are dropped.
        if (chatCallback != null) {
            chatCallback.openProductLink("", url);
        }
    }
}
