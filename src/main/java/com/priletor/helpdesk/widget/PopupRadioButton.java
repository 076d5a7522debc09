/*
 * A radio button with no check circle that can draw a popup badge bitmap near its top-right
 * corner. Whether the badge shows comes from the first PopupRadioButton styleable attribute, and
 * its horizontal place depends on tabCount. setCustomButtonDrawable turns the button into an
 * icon-only tab by placing a drawable above empty text, sized from the bottom bar height.
 */
package com.priletor.helpdesk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.priletor.helpdesk.R;
import com.calravo.core.fonts.CustomRadioButton;
import com.calravo.core.utils.log.LogUtils;

public class PopupRadioButton extends CustomRadioButton {

    private Bitmap popupIcon = null;
    /**
     * The 10px sizes stay in use if the icon can't be decoded.
     */
    private int iconWidth = 10;
    private int iconHeight = 10;
    /**
     * Holds View.VISIBLE or View.GONE, and onDraw draws the badge only when it is VISIBLE.
     */
    private int popupFlag = View.GONE;
    private Bitmap dividerBitmap;
    // 总共tab个数
    private int tabCount = 3;

    public PopupRadioButton(Context context) {
        super(context);
        init(context, null);
    }

    public PopupRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PopupRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // A transparent drawable hides the standard radio circle.
        setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Catching Throwable also covers errors thrown while decoding the bitmaps; the button then
        // keeps its default sizes and no badge bitmap.
        try {
            this.popupIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_popup);
            if (popupIcon != null) {
                iconWidth = popupIcon.getWidth();
                iconHeight = popupIcon.getHeight();
            }
            dividerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.top_divider);
        } catch (Throwable e) {
            LogUtils.error(String.valueOf(e.getMessage()));
        }

        // Buttons built in code have no attributes, so their badge stays GONE.
        if (attrs == null) {
            return;
        }
        // 自定义属性，用于设置是否显示popup
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PopupRadioButton);
        // Index 0 is the first attribute of the PopupRadioButton styleable, read as a boolean with
        // false as the default.
        if (a.getBoolean(0, false)) {
            popupFlag = VISIBLE;
        } else {
            popupFlag = GONE;
        }
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (popupFlag == View.VISIBLE) {
            // 在这里绘制popup
            int left = 0;
            // The badge's left edge is a fixed fraction of the width: 200/340 for two tabs,
            // 140/240 for three, and 120/180 for any other count. Example: three tabs and a 240px
            // width give left 140.
            switch (tabCount) {
                case 2:
                    left = (int) (200 * getWidth() / 340.0);
                    break;
                case 3:
                    left = (int) (140 * getWidth() / 240.0);
                    break;
                default:
                    left = (int) (120 * getWidth() / 180.0);
                    break;
            }

            // Example: a 20px tall icon gives a top of 10.
            int top = iconHeight / 2;
            // Skips drawing before layout, when the width is 0, or when the icon is under 2px
            // tall.
            if (left <= 0 || top <= 0) {
                return;
            }
            if (popupIcon != null) {
                canvas.drawBitmap(popupIcon, left, top, null);
            }
        }
    }

    public void setButtonDrawableSelector(int drawableId) {
        Drawable drawable = getResources().getDrawable(drawableId);
        setCustomButtonDrawable(drawable);
    }

    /**
     * 设置自定义按钮样式
     *
     * @param drawable 样式
     */
    public void setCustomButtonDrawable(Drawable drawable) {
        float dimension = getResources().getDimension(R.dimen.bottom_bar_height);
        // Width is 1.3636364 times the bar height, so a 44px bar gives a 60px wide icon. Both
        // edges are shifted up by the top padding.
        drawable.setBounds(0, 0 - getTopPadding(), (int) (dimension * 1.3636364f), (int) dimension - getTopPadding());
        setCompoundDrawables(null, drawable, null, null);
        // Clearing the text leaves the button showing only its icon.
        setText(null);
    }

    private int getTopPadding() {
        return (int) getContext().getResources().getDimension(R.dimen.main_radio_button_padding_top);
    }

    public int getTabCount() {
        return tabCount;
    }

    public void setTabCount(int tabCount) {
        // Does not redraw; the new count is used on the next onDraw.
        this.tabCount = tabCount;
    }
}
