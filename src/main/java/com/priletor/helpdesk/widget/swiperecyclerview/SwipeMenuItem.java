/*
 * Builder-style description of one menu button; each setter returns this so calls can be chained.
 * SwipeMenuLayout reads the package-private fields directly when it builds the button's TextView.
 * By default the text is black and 16 sp, the width wraps the text and the height fills the row.
 */
package com.priletor.helpdesk.widget.swiperecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

/**
 * One button of a swipe menu: background, text and size in pixels.
 */
public class SwipeMenuItem {

    final Context context;
    /**
     * 0 means no background; SwipeMenuLayout applies a background resource only when this value is
     * non-zero.
     */
    int background;
    String text;
    int textSize = 16;
    int textColor = Color.BLACK;
    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackground(int drawableRes) {
        this.background = drawableRes;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * @param textSize in sp
     */
    public SwipeMenuItem setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public SwipeMenuItem setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /**
     * Pixels, or a LayoutParams constant such as WRAP_CONTENT.
     */
    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }
}
