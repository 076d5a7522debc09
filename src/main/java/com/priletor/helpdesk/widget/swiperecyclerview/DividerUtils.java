package com.priletor.helpdesk.widget.swiperecyclerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Loads the drawable that list decorations draw between rows.
 */
public class DividerUtils {

    public static Drawable getDivider(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }
}
