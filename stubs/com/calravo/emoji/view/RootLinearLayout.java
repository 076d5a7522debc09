/*
 * Stand-in for the maker's keyboard-panel library (not to be had): the root layout of a screen
 * with an input panel. The window resizes for the keyboard, so it is a plain LinearLayout here.
 */
package com.calravo.emoji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RootLinearLayout extends LinearLayout {

    public RootLinearLayout(Context context) {
        super(context);
    }

    public RootLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
