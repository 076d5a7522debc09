/*
 * LinearLayout that can draw one straight divider along its left, top, right or bottom edge,
 * chosen by an integer orientation. applyAttributes reads orientation, colour, stroke width and an
 * inset gap from XML, or sets defaults for the code-only constructor. onDraw then draws the line
 * with a Paint built from those values, and each setter stores its value and invalidates so the
 * next draw uses it.
 */
package com.priletor.helpdesk.widget.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.priletor.helpdesk.R;

/**
 * function 自定义LinearLayout 支持设置分割线
 */
public class CustomLinearLayout extends LinearLayout {

    // 分割线方向 0 无 1 左 2 顶 3 右 4 底
    private int lineOrientation;
    /**
     * Stroke width in pixels: 2 when built without attributes, 0 when the XML does not set it.
     */
    private float stokeWidth;
    private int lineColor;
    /**
     * Distance trimmed from both ends of the line; it stays 0 unless set from XML or through
     * setLineGap.
     */
    private float lineGap;

    public CustomLinearLayout(Context context) {
        super(context);
        applyAttributes(null);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);

    }

    @TargetApi(11)
    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    @TargetApi(21)
    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs == null) {
            lineOrientation = 0;
            stokeWidth = 2f;
            lineColor = Color.BLACK;
        } else {
            TypedArray arr = getContext().obtainStyledAttributes(attrs,
                    R.styleable.CustomRL_Layout);
            // The indices are positions in the CustomRL_Layout styleable array: 0 orientation, 1
            // colour, 2 stroke width, 3 gap.
            lineOrientation = arr.getInt(0, 0);
            stokeWidth = arr.getDimension(2, 0);
            lineColor = arr.getColor(1, Color.BLACK);
            lineGap = arr.getDimension(3, 0);
            arr.recycle();

        }
        // The line is drawn in onDraw, which a layout without a background would skip.
        setWillNotDraw(false);

    }

    /**
     * Drawing happens after super, so the line sits over the background.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lineOrientation != 0) {
            Paint paint = createPaint();
            // Example with a gap of 10 on a view 100 px tall: orientation 1 draws from (0,10) to
            // (0,90). Any non-zero value other than 1 to 4 falls to the default, a full-width top
            // line with no gap.
            switch (lineOrientation) {
                case 1:
                    canvas.drawLine(0, 0 + lineGap, 0, getHeight() - lineGap, paint);
                    break;
                case 2:
                    canvas.drawLine(0 + lineGap, 0, getWidth() - lineGap, 0, paint);
                    break;
                case 3:
                    canvas.drawLine(getWidth(), 0 + lineGap, getWidth(), getHeight() - lineGap, paint);
                    break;
                case 4:
                    canvas.drawLine(0 + lineGap, getHeight(), getWidth() - lineGap, getHeight(), paint);
                    break;

                default:
                    canvas.drawLine(0, 0, getWidth(), 0, paint);
                    break;
            }
        }

    }

    /**
     * A new Paint is built for each draw, so changes made by the setters apply without any cached
     * state.
     */
    private Paint createPaint() {
        Paint paint = new Paint();
        //设置画笔抗锯齿
        paint.setAntiAlias(true);
        //设置线条宽度
        paint.setStrokeWidth(stokeWidth);
        //设置画笔颜色
        paint.setColor(lineColor);
        return paint;
    }

    public int getLineOrientation() {
        return lineOrientation;
    }

    /**
     * invalidate schedules a redraw with the new value; nothing about the layout changes.
     */
    public void setLineOrientation(int lineOrientation) {
        this.lineOrientation = lineOrientation;
        invalidate();
    }

    public float getStokeWidth() {
        return stokeWidth;
    }


    public void setStokeWidth(float stokeWidth) {
        this.stokeWidth = stokeWidth;
        invalidate();
    }


    public int getLineColor() {
        return lineColor;
    }


    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }


    public float getLineGap() {
        return lineGap;
    }


    public void setLineGap(float lineGap) {
        this.lineGap = lineGap;
        invalidate();
    }

}
