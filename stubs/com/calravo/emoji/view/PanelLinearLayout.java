/*
 * Stand-in for the maker's keyboard-panel library (not to be had): the layout that holds the
 * panels shown in place of the soft keyboard (emoji, attachments). PanelSwitcher shows and hides it.
 */
package com.calravo.emoji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PanelLinearLayout extends LinearLayout {

    public PanelLinearLayout(Context context) {
        super(context);
    }

    public PanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
