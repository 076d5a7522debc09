/*
 * Looks up the title TextView in an inflated top bar once, at construction, and hands it out so
 * callers can set the title text.
 */
package com.priletor.helpdesk.widget.topbarview;

import android.view.View;
import android.widget.TextView;

import com.priletor.helpdesk.R;

/**
 * The title of a {@link TopBarView}.
 */
public class TopBarMiddleView {

    private final TextView textView;

    TopBarMiddleView(View topBar) {
        textView = (TextView) topBar.findViewById(R.id.topbar_middle_text);
    }

    public TextView getTextView() {
        return textView;
    }
}
