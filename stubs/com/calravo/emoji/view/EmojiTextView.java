/*
 * Stand-in for the maker's emoji library (not to be had): a TextView that shows emoji text and
 * hands taps on web links in it to an OnClickUrlCallBack instead of opening them itself.
 */
package com.calravo.emoji.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class EmojiTextView extends TextView {

    public interface OnClickUrlCallBack {
        void onUrlClick(TextView view, String url);
    }

    private OnClickUrlCallBack onClickUrlCallBack;

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickUrlCallBack(OnClickUrlCallBack onClickUrlCallBack) {
        this.onClickUrlCallBack = onClickUrlCallBack;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null || text.length() == 0) {
            super.setText(text, type);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        if (Linkify.addLinks(spannable, Linkify.WEB_URLS)) {
            for (final URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
                int start = spannable.getSpanStart(span);
                int end = spannable.getSpanEnd(span);
                spannable.removeSpan(span);
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (onClickUrlCallBack != null) {
                            onClickUrlCallBack.onUrlClick(EmojiTextView.this, span.getURL());
                        }
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(spannable, type);
    }
}
