/*
 * Shows a plain text message the user sent, with a spinner while it is in flight and a failure
 * icon. Tapping the icon posts a ResendMessageEvent for the bound message on the default EventBus.
 * The message is stored at bind, so the click handler resends what is currently displayed. There
 * is no long-click target.
 */
package com.calravo.imlib.ui.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calravo.core.utils.view.ViewUtils;
import com.calravo.imlib.R;
import com.calravo.imlib.core.message.TextMessage;
import com.calravo.imlib.ui.bean.ResendMessageEvent;

import org.greenrobot.eventbus.EventBus;

public class SentTextView extends MessageItemView<TextMessage> implements View.OnClickListener {
    private TextView chatContentView;
    private ImageView statusView;
    private ProgressBar progressBar;
    private TextMessage message;

    public SentTextView(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected View createContentView() {
        return inflater.inflate(R.layout.im_sent_message, parentView, false);
    }

    @Override
    protected View getLongClickTarget() {
        return null;
    }

    @Override
    protected void onViewsFound() {
        super.onViewsFound();
        // statusView is assigned in findViews, so this relies on findViews having run first.
        statusView.setOnClickListener(this);
    }

    @Override
    protected void findViews() {
        super.findViews();
        chatContentView = (TextView) viewHolderHelper.getView(R.id.tv_chatcontent);
        statusView = (ImageView) viewHolderHelper.getView(R.id.msg_status);
        progressBar = (ProgressBar) viewHolderHelper.getView(R.id.pb_sending);
    }

    @Override
    public void bind(TextMessage message, long timeStamp) {
        // message and its send status must be non-null: content and status are read without
        // checks, and a switch on a null enum throws NullPointerException.
        super.bind(message, timeStamp);
        this.message = message;
        chatContentView.setText(message.getContent());
        // INPROGRESS shows only the spinner, FAIL only the tappable failure icon, and SUCCESS
        // neither.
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

    @Override
    public void onClick(View v) {
        // Only the status icon is registered with this listener, and the id check keeps any other
        // view from triggering a resend.
        if (v.getId() == R.id.msg_status) {
            EventBus.getDefault().post(new ResendMessageEvent(message));
        }
    }
}
