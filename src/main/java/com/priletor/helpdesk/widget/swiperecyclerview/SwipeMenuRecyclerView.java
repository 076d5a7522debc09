package com.priletor.helpdesk.widget.swiperecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView whose rows, made by a {@link SwipeMenuAdapter}, can be swiped left to uncover the
 * menu that the creator gives them.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    /**
     * Direction passed to the click listener for an item of the right menu.
     */
    public static final int RIGHT_DIRECTION = -1;

    SwipeMenuCreator swipeMenuCreator;
    SwipeMenuItemClickListener swipeMenuItemClickListener;

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Used for rows created after the call.
     */
    public void setSwipeMenuCreator(SwipeMenuCreator swipeMenuCreator) {
        this.swipeMenuCreator = swipeMenuCreator;
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener swipeMenuItemClickListener) {
        this.swipeMenuItemClickListener = swipeMenuItemClickListener;
    }
}
