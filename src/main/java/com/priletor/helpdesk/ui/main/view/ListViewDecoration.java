/*
 * Draws a drawable divider under each attached RecyclerView child except the last, and reserves
 * divider-height space below every item.
 */
package com.priletor.helpdesk.ui.main.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.priletor.helpdesk.HelpDeskApplication;
import com.priletor.helpdesk.R;
import com.priletor.helpdesk.widget.swiperecyclerview.DividerUtils;

public class ListViewDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    public ListViewDecoration() {
        divider = DividerUtils.getDivider(HelpDeskApplication.getInstance(),
                R.drawable.divider_recycler);
    }
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Stops at childCount - 1, so no line is drawn under the last attached child; with three
        // children, dividers go under children 0 and 1.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin, inside the gap that
            // getItemOffsets reserves.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left,top,right,bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // Every item, the last one included, gets bottom space equal to the divider height, though
        // the last divider is not drawn.
        outRect.set(0,0,0,divider.getIntrinsicHeight());
    }
}
