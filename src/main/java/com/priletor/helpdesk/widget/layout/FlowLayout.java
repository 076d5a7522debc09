/*
 * ViewGroup that places children from left to right and wraps them onto a new row when the next
 * child, margins included, would pass the width inside the padding. onMeasure walks the children
 * to find the widest row and the total of the row heights, stopping once maxLines rows are
 * reached. onLayout walks them again, records each row's views, height and width in the three
 * protected lists, then positions every row using the gravity setting. Children must carry
 * MarginLayoutParams, which the three generateLayoutParams overrides supply.
 */
package com.priletor.helpdesk.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.priletor.helpdesk.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    // 每行view
    protected List<List<View>> lineViews = new ArrayList<>();
    // 行高
    protected List<Integer> lineHeights = new ArrayList<>();
    // 行宽
    protected List<Integer> lineWidths = new ArrayList<>();
    // 每行view的临时变量
    private List<View> currentLine = new ArrayList<>();

    // -1 左对齐 0 居中 1 右对齐
    private int gravity;

    /**
     * Row limit used while measuring; -1, the default, means no limit.
     */
    private int maxLines;

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        // In TagFlowLayout, index 2 is the gravity and index 3 the line limit; both default to -1.
        gravity = a.getInt(2, -1);

        maxLines = a.getInt(3, -1);
        a.recycle();
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int width = 0;
        int height = 0;


        int lineWidth = 0;
        int lineHeight = 0;
        int lineCount = 0;

        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);

            // A GONE child takes no space, but if it is the last child the open row must be closed
            // here, because the closing step at the bottom of the loop is skipped.
            if (child.getVisibility() == GONE) {
                if (i == cCount - 1) {
                    width = Math.max(lineWidth, width);
                    height += lineHeight;
                }
                continue;
            }

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;// 子view的宽
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin; // 子view的高

            // Example with 300 px inside the padding and three children 120 px wide: the first two
            // fill 240, the third would make 360, so it starts a second row and 240 becomes a
            // candidate for the width.
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {// 一行排满了，则换行
                width = Math.max(width, lineWidth);// 最长的一行
                lineWidth = childWidth;
                height += lineHeight;
                lineCount++;
                // lineCount counts closed rows: with maxLines 2 the loop stops at the second wrap,
                // after two rows' heights have been added, and the children after that point are
                // not measured.
                if (maxLines > -1 && lineCount >= maxLines) {
                    break;
                }
                lineHeight = childHeight;// 换行后从新计算行高
            } else { // 不换行
                lineHeight = Math.max(lineHeight, childHeight);// 最大行高
                lineWidth = lineWidth + childWidth;
            }
            if (i == cCount - 1) { // 最后一行
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }

        // Only an EXACTLY spec fixes the size; any other mode uses the content size plus padding.
        width = modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width + getPaddingLeft() + getPaddingRight();
        height = modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are rebuilt from scratch on every layout pass, and currentLine is cleared so the
        // first row starts empty.
        lineViews.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();

        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // On a wrap the finished row is stored and a fresh list is started, so each row keeps
            // its own list of views.
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {// 需要换行
                lineHeights.add(lineHeight);
                lineViews.add(currentLine);
                lineWidths.add(lineWidth);

                lineWidth = 0;
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                currentLine = new ArrayList<View>();
            }
            lineWidth = lineWidth + childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin
                    + lp.bottomMargin);
            currentLine.add(child);
        }

        // the last line;
        lineHeights.add(lineHeight);
        lineWidths.add(lineWidth);
        // lineViews ends with this open row, so it holds at least one list, which is empty when no
        // child is visible.
        lineViews.add(currentLine);

        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineNum = lineViews.size();
        for (int i = 0; i < lineNum; i++) {
            currentLine = lineViews.get(i);
            lineHeight = lineHeights.get(i);
            lineWidth = lineWidths.get(i);
            // Right alignment (1) puts the row's end at the right padding: a width of 300, a row
            // of 200 and right padding of 10 give a left of 90.
            switch (gravity) {
                case -1:
                    left = getPaddingLeft();
                    break;
                case 0:
                    // Centred between the paddings: a width of 300 and a row of 200 with 10 px
                    // padding on each side give a left of 50.
                    left = (width - getPaddingLeft() - getPaddingRight() - lineWidth) / 2 + getPaddingLeft();
                    break;
                case 1:
                    left = width - lineWidth - getPaddingRight();
                    break;
            }

            for (int j = 0; j < currentLine.size(); j++) {
                View child = currentLine.get(j);

                if (child.getVisibility() == GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // Each child sits inside its margins, and left then advances by the child's full
                // width including margins, matching what lineWidth added up.
                int lc = left + lp.leftMargin;//layout child left
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);

                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

            }
            // Rows stack by their tallest child, vertical margins included.
            top += lineHeight;
        }

    }

    /**
     * These overrides give every child MarginLayoutParams, the type that onMeasure and onLayout
     * cast to.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    public int getMaxLines() {
        return maxLines;
    }

    /**
     * Stores the limit that the next onMeasure reads.
     */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        invalidate();
    }
}
