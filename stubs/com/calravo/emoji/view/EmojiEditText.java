/*
 * Stand-in for the maker's emoji library (not to be had): the input field. Emoji are plain Unicode
 * characters here, so an EditText shows them as they are.
 */
package com.calravo.emoji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiEditText extends EditText {

    public EmojiEditText(Context context) {
        super(context);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
