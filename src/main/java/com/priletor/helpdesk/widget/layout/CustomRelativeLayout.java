/*
 * RelativeLayout that draws an optional edge divider, as CustomLinearLayout does, plus up to four
 * corner decorations, each a bitmap inset from its corner by drawablePadding. applyAttributes
 * reads everything from the CustomRL_Layout attributes. onDraw draws the divider first and the
 * corner bitmaps over it, and every setter stores its value and invalidates. A corner left null is
 * simply not drawn.
 */
package com.priletor.helpdesk.widget.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.priletor.helpdesk.R;

/**
 * 自定义RelativeLayout
 */
public class CustomRelativeLayout extends RelativeLayout {

    // 分割线方向 0 无 1 左 2 顶 3 右 4 底
    private int lineOrientation;
    private float stokeWidth;
    private int lineColor;
    private float lineGap;
    /**
     * Corner drawables, unwrapped as BitmapDrawable when drawn; null means that corner has no
     * decoration.
     */
    private Drawable drawbleLeftTop;
    private Drawable drawbleRightTop;
    private Drawable drawbleLeftBottom;
    private Drawable drawbleRightBottom;
    /**
     * Inset in pixels from both edges of each corner; it is 0 unless given.
     */
    private float drawablePadding;

    public CustomRelativeLayout(Context context) {
        super(context);
        applyAttributes(null);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);

    }

    @TargetApi(21)
    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // Without attributes, the corners stay null and the gap and padding stay 0, so nothing
        // extra is drawn until a setter supplies it.
        if (attrs == null) {
            lineOrientation = 0;
            stokeWidth = 2f;
            lineColor = Color.BLACK;
        } else {
            TypedArray arr = getContext().obtainStyledAttributes(attrs,
                    R.styleable.CustomRL_Layout);
            lineOrientation = arr.getInt(0, 0);
            stokeWidth = arr.getDimension(2, 0);
            lineColor = arr.getColor(1, Color.BLACK);
            lineGap = arr.getDimension(3, 0);
            // Indices 4 to 7 hold the left-top, right-top, left-bottom and right-bottom drawables
            // and index 8 holds the padding; indices 0 to 3 match CustomLinearLayout.
            drawbleLeftTop = arr.getDrawable(4);
            drawbleRightTop = arr.getDrawable(5);
            drawbleLeftBottom = arr.getDrawable(6);
            drawbleRightBottom = arr.getDrawable(7);

            drawablePadding = arr.getDimension(8, 0);
            arr.recycle();
        }

    }

    /**
     * super.onDraw runs first, so the divider and the corners sit over the background.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // save and restore bracket the decoration, so any canvas state changed while drawing it
        // does not carry into later drawing.
        canvas.save();
        drawLines(canvas);
        // 绘制四角装饰器
        drawCorners(canvas);
        canvas.restore();
    }

    /**
     * 绘制四角装饰器
     *
     * @param canvas
     */
    private void drawCorners(Canvas canvas) {

        // 左上角装饰器
        Bitmap bitmapLeftTop =
                toBitmap(drawbleLeftTop);
        if (bitmapLeftTop != null) {
            canvas.drawBitmap(bitmapLeftTop, drawablePadding, drawablePadding, null);
        }

        // 右上角装饰器
        Bitmap bitmapRightTop = toBitmap(drawbleRightTop);
        if (bitmapRightTop != null) {
            // The right-hand corners subtract the padding and the drawable's intrinsic width from
            // the view width: for a 200 px wide view, padding 8 and a 24 px wide drawable, x is
            // 200 - 8 - 24 = 168.
            canvas.drawBitmap(bitmapRightTop, getWidth() - drawablePadding - drawbleRightTop.getIntrinsicWidth(), drawablePadding, null);
        }
        // 左下角装饰器
        Bitmap bitmapLeftBottom =
                toBitmap(drawbleLeftBottom);
        if (bitmapLeftBottom != null) {
            // The bottom corners do the same vertically with the intrinsic height: a 120 px tall
            // view, padding 8 and a 16 px high drawable give y = 120 - 8 - 16 = 96.
            canvas.drawBitmap(bitmapLeftBottom, drawablePadding, getHeight() - drawablePadding - drawbleLeftBottom.getIntrinsicHeight(), null);
        }
        // 右下角装饰器
        Bitmap bitmapRightBottom =
                toBitmap(drawbleRightBottom);
        if (bitmapRightBottom != null) {
            canvas.drawBitmap(bitmapRightBottom, getWidth() - drawablePadding - drawbleRightBottom.getIntrinsicWidth(), getHeight() - drawablePadding - drawbleRightBottom.getIntrinsicHeight(), null);
        }

    }

    /**
     * A null drawable gives null, which drawCorners treats as an empty corner; otherwise the
     * bitmap inside the BitmapDrawable is drawn at its own size.
     */
    private Bitmap toBitmap(Drawable drawable) {
        return drawable == null ? null : ((BitmapDrawable) (drawable)).getBitmap();
    }


    /**
     * Same geometry as CustomLinearLayout: orientation 1 to 4 picks the left, top, right or bottom
     * edge, the gap shortens both ends, and other non-zero values draw a full top line.
     */
    private void drawLines(Canvas canvas) {
        if (lineOrientation != 0) {
            Paint paint = createPaint();
            switch (lineOrientation) {
                case 1:
                    // 左侧
                    canvas.drawLine(0, 0 + lineGap, 0, getHeight() - lineGap, paint);
                    break;
                case 2:
                    // 顶部
                    canvas.drawLine(0 + lineGap, 0, getWidth() - lineGap, 0, paint);
                    break;
                case 3:
                    // 右侧
                    canvas.drawLine(getWidth(), 0 + lineGap, getWidth(), getHeight() - lineGap, paint);
                    break;
                case 4:
                    // 底部
                    canvas.drawLine(0 + lineGap, getHeight(), getWidth() - lineGap, getHeight(), paint);
                    break;
                default:
                    canvas.drawLine(0, 0, getWidth(), 0, paint);
                    break;
            }
        }
    }

    /**
     * Built for each draw from the current stroke width and colour, so the setters need no cached
     * paint.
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


    public float getDrawablePadding() {
        return drawablePadding;
    }

    /**
     * One value moves all four corners inward from both of their edges at once.
     */
    public void setDrawablePadding(float drawablePadding) {
        this.drawablePadding = drawablePadding;
        invalidate();
    }

    public Drawable getDrawbleRightBottom() {
        return drawbleRightBottom;
    }

    /**
     * Each corner setter accepts null to remove that decoration, and invalidate redraws the view
     * without it.
     */
    public void setDrawbleRightBottom(Drawable drawbleRightBottom) {
        this.drawbleRightBottom = drawbleRightBottom;
        invalidate();
    }


    public Drawable getDrawbleLeftBottom() {
        return drawbleLeftBottom;
    }

    public void setDrawbleLeftBottom(Drawable drawbleLeftBottom) {
        this.drawbleLeftBottom = drawbleLeftBottom;
        invalidate();
    }


    public Drawable getDrawbleRightTop() {
        return drawbleRightTop;
    }

    public void setDrawbleRightTop(Drawable drawbleRightTop) {
        this.drawbleRightTop = drawbleRightTop;
        invalidate();
    }


    public Drawable getDrawbleLeftTop() {
        return drawbleLeftTop;
    }

    public void setDrawbleLeftTop(Drawable drawbleLeftTop) {
        this.drawbleLeftTop = drawbleLeftTop;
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
