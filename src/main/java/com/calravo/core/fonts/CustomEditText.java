package com.calravo.core.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 应用统一使用的输入框控件。No code or layout names a font for it, so it draws with the system
 * typeface.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
