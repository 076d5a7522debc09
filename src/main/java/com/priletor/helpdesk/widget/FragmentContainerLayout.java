/*
 * Makes views passed to addView siblings of this layout in its parent, placed just after it,
 * instead of its own children; removeView takes them out of that parent again. Before each such
 * insert, a hierarchy listener is set on the parent, and it counts the tagged views so each new
 * one lands after the ones before it. Without a parent, both calls fall back to ordinary
 * RelativeLayout behaviour.
 */
package com.priletor.helpdesk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.priletor.helpdesk.R;
import com.calravo.core.utils.log.LogUtils;

/**
 * Fragment容器，使addView添加的view与本布局处于同一父布局下，
 * 而非添加到本布局内部，所以该类目前仅仅限制在添加Fragment使用
 */
public class FragmentContainerLayout extends RelativeLayout{
    /**
     * Offset from this layout's index to the next free slot; it starts at 1 so the first view
     * lands right after this layout.
     */
    private int taggedChildCount = 1;
    private ViewGroup.OnHierarchyChangeListener hierarchyListener = new OnHierarchyChangeListener() {

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child.getTag(R.id.fragment_container) != null) {
                // Example: with this layout at index 3, the first view goes to 4 and the count
                // becomes 2, so the next view goes to 5.
                taggedChildCount ++;
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // The > 0 check keeps the count from going negative.
            if (child.getTag(R.id.fragment_container) != null && taggedChildCount > 0) {
                taggedChildCount --;
            }
        }
    };


    public FragmentContainerLayout(Context context) {
        super(context);
    }

    public FragmentContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentContainerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addView(View child) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            super.addView(child);
            return;
        }

        parent.setOnHierarchyChangeListener(hierarchyListener);

        int index = parent.indexOfChild(this);
        // The tag is only a non-null marker that tells the listener this view was inserted here.
        child.setTag(R.id.fragment_container, new Object());
        // Reuses this layout's own layout params, so the sibling takes the same place and size in
        // the parent.
        parent.addView(child, index + taggedChildCount, getLayoutParams());
    }

    @Override
    public void removeView(View child) {
        ViewGroup parent = (ViewGroup) getParent();
        // A child that is not in the parent falls back to RelativeLayout's own removeView.
        if (parent == null || parent.indexOfChild(child) < 0) {
            super.removeView(child);
            return;
        }

        LogUtils.debug("view index:" + parent.indexOfChild(child));
        parent.removeView(child);
    }
}
