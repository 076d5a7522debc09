package com.calravo.core.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 应用统一使用的单选按钮控件。No code or layout names a font for it, so it draws with the system
 * typeface.
 */
public class CustomRadioButton extends RadioButton {

    public CustomRadioButton(Context context) {
        super(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
