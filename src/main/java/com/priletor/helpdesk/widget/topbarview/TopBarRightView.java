/*
 * Finds the right-side views of an inflated top bar once, at construction, and exposes them so
 * that a style can show the ones it uses and callers can set their contents.
 */
package com.priletor.helpdesk.widget.topbarview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priletor.helpdesk.R;

/**
 * The right part of a {@link TopBarView}: a text button, an image button, or one or two rich
 * image buttons.
 */
public class TopBarRightView {

    private final TextView textView;
    private final ImageView imageView;
    private final ImageView richImageButton1;
    private final ImageView richImageButton2;

    /**
     * The bar must already be inflated with these four ids; a missing id leaves its field null,
     * since findViewById returns null.
     */
    TopBarRightView(View topBar) {
        textView = (TextView) topBar.findViewById(R.id.topbar_right_text);
        imageView = (ImageView) topBar.findViewById(R.id.topbar_right_image);
        richImageButton1 = (ImageView) topBar.findViewById(R.id.topbar_rich_button1);
        richImageButton2 = (ImageView) topBar.findViewById(R.id.topbar_rich_button2);
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public View getRichImageButton1() {
        return richImageButton1;
    }

    public View getRichImageButton2() {
        return richImageButton2;
    }
}
