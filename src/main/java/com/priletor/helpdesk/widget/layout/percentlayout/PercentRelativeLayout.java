package com.priletor.helpdesk.widget.layout.percentlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that holds the login form. No layout of the app gives its children percent
 * sizes, so it lays them out as a RelativeLayout does.
 */
public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
