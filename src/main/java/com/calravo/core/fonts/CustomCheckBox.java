package com.calravo.core.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 应用统一使用的复选框控件。No code or layout names a font for it, so it draws with the system
 * typeface.
 */
public class CustomCheckBox extends CheckBox {

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
