/*
 * A RecyclerView that caps its measured height at the screen height. It rewrites the height spec
 * before normal measuring, so that an unbounded parent still gives it a bounded height.
 */
package com.priletor.helpdesk.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.calravo.core.utils.navigation.ActivityNavigator;

/**
 * 设置最大高度的RecyclerView
 */
public class MaxHeightRecyclerView extends RecyclerView {

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Field initializers run after the super constructor returns, so getContext() is already set
     * here.
     */
    private int maxHeight = ActivityNavigator.getScreenHeight(getContext());

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // An exact height above the cap is reduced, but the mode stays EXACTLY.
        if (heightMode == MeasureSpec.EXACTLY && height > maxHeight) {
            height = maxHeight;
        }

        // UNSPECIFIED (as inside a scrolling parent) becomes at most maxHeight.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            height = maxHeight;
            heightMode = MeasureSpec.AT_MOST;
        }

        // Example: with a 1920px cap, AT_MOST 2500 becomes AT_MOST 1920, while AT_MOST 800 stays
        // as it is.
        if (heightMode == MeasureSpec.AT_MOST && height > maxHeight) {
            height = maxHeight;
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, heightMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
