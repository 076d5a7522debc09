package com.calravo.core.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 应用统一使用的文字控件。No code or layout names a font for it, so it draws with the system
 * typeface.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
