/*
 * Dialog whose layout is set in the constructor, so all three views exist from construction and
 * every setter may be called before show. bind gives a button its text and a click handler that
 * forwards to the caller's listener, if there is one. The cancel button keeps the layout's own
 * visibility until showCancelButton or hideCancelButton is called.
 */
package com.priletor.helpdesk.widget.tipsDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priletor.helpdesk.R;

/**
 * A message with a commit button and an optional cancel button. The buttons do not close the
 * dialog; their listeners do.
 */
public class TipsDialog extends Dialog {

    public interface ButtonClickListener {
        void onButtonClick(View v);
    }

    private final TextView messageView;
    private final Button commitButton;
    private final Button cancelButton;

    public TipsDialog(Context context) {
        super(context, R.style.tips_dialog);
        setContentView(R.layout.tips_dialog);
        messageView = (TextView) findViewById(R.id.tips_message);
        commitButton = (Button) findViewById(R.id.tips_commit);
        cancelButton = (Button) findViewById(R.id.tips_cancel);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setCommitButton(String text, ButtonClickListener listener) {
        bind(commitButton, text, listener);
    }

    public void setCancelButton(String text, ButtonClickListener listener) {
        bind(cancelButton, text, listener);
    }

    public void showCancelButton() {
        cancelButton.setVisibility(View.VISIBLE);
    }

    public void hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
    }

    /**
     * Calling a setter again replaces the button's earlier listener, since a View holds only one
     * click listener.
     */
    private void bind(Button button, String text, final ButtonClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener leaves the button clickable but doing nothing, and the dialog
                // stays open.
                if (listener != null) {
                    listener.onButtonClick(v);
                }
            }
        });
    }
}
