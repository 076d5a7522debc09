/*
 * Builds, in code rather than from XML, a vertical layout with a square icon centred above a text
 * label. Both children are created once in the constructor and handed out through the getters, so
 * callers set the picture and the name themselves.
 */
package com.calravo.imlib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An icon above its name, used for the attachment entries (picture, camera) of the chat panel.
 */
public class RichIconTextView extends LinearLayout {
    private ImageView iconView;
    private TextView nameView;

    /**
     * Passing null attrs runs the same setup, so a view made in code also gets its icon and label.
     */
    public RichIconTextView(Context context) {
        this(context, null);
    }

    public RichIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 50 dp converted to pixels and cut to an int. At density 2.0 the icon is 100 by 100
        // pixels, and at 1.5 it is 75 by 75.
        int size = (int) (50 * getResources().getDisplayMetrics().density);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(size, size));
        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER);
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getNameView() {
        return nameView;
    }
}
