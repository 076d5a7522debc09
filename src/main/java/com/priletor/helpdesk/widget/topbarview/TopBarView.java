package com.priletor.helpdesk.widget.topbarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.priletor.helpdesk.R;

/**
 * 页面顶部栏: left, middle and right parts whose views a {@link TopBarStyle} shows; callers then
 * set their images, texts and click listeners.
 */
public class TopBarView extends RelativeLayout {

    private final TopBarHandler handler = new TopBarStyleApplier();
    private TopBarLeftView leftView;
    private TopBarMiddleView middleView;
    private TopBarRightView rightView;

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.topbar_view, this);
        leftView = new TopBarLeftView(this);
        middleView = new TopBarMiddleView(this);
        rightView = new TopBarRightView(this);
    }

    public void setTopBarStyle(TopBarStyle style) {
        handler.apply(this, style);
    }

    /**
     * Hides every part, so that a style only has to show the views it uses.
     */
    public void resetChildren() {
        View[] children = {leftView.getImageView(), leftView.getAvatarContainer(), middleView.getTextView(),
                rightView.getTextView(), rightView.getImageView(), rightView.getRichImageButton1(),
                rightView.getRichImageButton2()};
        for (View child : children) {
            child.setVisibility(GONE);
        }
    }

    public TopBarLeftView getLeftView() {
        return leftView;
    }

    public TopBarMiddleView getMiddleView() {
        return middleView;
    }

    public TopBarRightView getRightView() {
        return rightView;
    }
}
