package com.calravo.core.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 应用统一使用的按钮控件。No code or layout names a font for it, so it draws with the system
 * typeface.
 */
public class CustomButton extends Button {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
