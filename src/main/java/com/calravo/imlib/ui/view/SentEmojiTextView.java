/*
 * Shows a sent text message in an EmojiTextView with clickable links. It also has the same spinner
 * and failure icon as the plain sent text view and shares its im_sent_message layout. A tap on the
 * failure icon posts a ResendMessageEvent for the message stored at the last bind, and a tap on a
 * link goes to chatCallback.openProductLink. A null message, null content or null status is skipped rather
 * than causing an error.
 */
package com.calravo.imlib.ui.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calravo.emoji.view.EmojiTextView;
import com.calravo.core.utils.view.ViewUtils;
import com.calravo.imlib.R;
import com.calravo.imlib.core.message.TextMessage;
import com.calravo.imlib.ui.bean.ResendMessageEvent;

import org.greenrobot.eventbus.EventBus;

public class SentEmojiTextView extends MessageItemView<TextMessage> implements View.OnClickListener, EmojiTextView.OnClickUrlCallBack {
    private EmojiTextView chatContentView;
    private ImageView statusView;
    private ProgressBar progressBar;
    private TextMessage message;

    public SentEmojiTextView(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected View createContentView() {
        // The layout's tv_chatcontent must be an EmojiTextView, because findViews casts it to one.
        return inflater.inflate(R.layout.im_sent_message, parentView, false);
    }

    @Override
    protected View getLongClickTarget() {
        return chatContentView;
    }

    @Override
    protected void findViews() {
        super.findViews();
        chatContentView = (EmojiTextView) viewHolderHelper.getView(R.id.tv_chatcontent);
        // The link movement method lets tapped link spans respond; URL taps then reach onUrlClick
        // through the callback set in onViewsFound.
        chatContentView.setMovementMethod(LinkMovementMethod.getInstance());
        statusView = (ImageView) viewHolderHelper.getView(R.id.msg_status);
        progressBar = (ProgressBar) viewHolderHelper.getView(R.id.pb_sending);
    }

    @Override
    protected void onViewsFound() {
        super.onViewsFound();
        statusView.setOnClickListener(this);
        chatContentView.setOnClickUrlCallBack(this);
    }

    @Override
    public void bind(TextMessage message, long timeStamp) {
        if (message != null) {
            super.bind(message, timeStamp);
            this.message = message;
            // Null content skips setText, so the text from the previous bind stays on screen.
            if (message.getContent() != null) {
                chatContentView.setText(message.getContent());
            }

            if (message.getSendStatus() != null) {
                // INPROGRESS shows only the spinner, FAIL only the failure icon, and SUCCESS
                // neither; other values leave visibility unchanged.
                switch (message.getSendStatus()) {
                    case INPROGRESS:
                        ViewUtils.setGone(progressBar, false);
                        ViewUtils.setGone(statusView, true);
                        break;
                    case SUCCESS:
                        ViewUtils.setGone(progressBar, true);
                        ViewUtils.setGone(statusView, true);
                        break;
                    case FAIL:
                        ViewUtils.setGone(progressBar, true);
                        ViewUtils.setGone(statusView, false);
                        break;
                    default:
                        break;
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The id check limits resends to taps on the status icon.
        if (v.getId() == R.id.msg_status) {
            EventBus.getDefault().post(new ResendMessageEvent(message));
        }
    }

    @Override
    public void onUrlClick(TextView view, String url) {
        // Without a callback the URL tap does nothing.
        if(chatCallback != null){
            chatCallback.openProductLink("", url);
        }
    }
}
