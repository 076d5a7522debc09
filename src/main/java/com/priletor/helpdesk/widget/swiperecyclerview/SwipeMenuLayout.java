/*
 * Brings the menu into view by scrolling this whole group sideways, so scrollX is the only open
 * state: 0 is closed and the menu's measured width is fully open. Touch handling tells apart a
 * drag, a close-tap and an ordinary touch. Drags set scrollX directly, while releases and
 * closeMenu animate through the Scroller, which computeScroll steps each frame. reset jumps to 0
 * with no animation, for rows that are recycled.
 */
package com.priletor.helpdesk.widget.swiperecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A row of a SwipeMenuRecyclerView: the content view with the right menu laid out past its right
 * edge. Dragging the row to the left scrolls the menu in; on release the menu opens if more than
 * half of it shows and closes otherwise. A tap on the content of an open row closes the menu.
 */
class SwipeMenuLayout extends ViewGroup implements SwipeMenuBridge {

    private static final int SCROLL_DURATION = 200;

    private final View contentView;
    private final LinearLayout menuView;
    private final Scroller scroller;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    /**
     * closeOnUp marks a down on the content of an open row; the release then closes the menu and
     * the content gets no click.
     */
    private boolean dragging;
    private boolean closeOnUp;

    SwipeMenuLayout(View contentView, SwipeMenu menu, final SwipeMenuItemClickListener listener) {
        super(contentView.getContext());
        this.contentView = contentView;
        scroller = new Scroller(getContext());
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // The wrapper copies the content's layout params so the row is sized as the bare content
        // would be. Without params it falls back to full width and wrapped height.
        setLayoutParams(params == null
                ? new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new RecyclerView.LayoutParams(params));
        addView(contentView);

        menuView = new LinearLayout(getContext());
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            TextView itemView = new TextView(item.context);
            itemView.setGravity(Gravity.CENTER);
            itemView.setText(item.text);
            itemView.setTextSize(item.textSize);
            itemView.setTextColor(item.textColor);
            if (item.background != 0) {
                itemView.setBackgroundResource(item.background);
            }
            final int menuPosition = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, because recycling rebinds this row to
                    // other positions.
                    if (listener != null && getParent() instanceof RecyclerView) {
                        int position = ((RecyclerView) getParent()).getChildAdapterPosition(SwipeMenuLayout.this);
                        listener.onItemClick(SwipeMenuLayout.this, position, menuPosition,
                                SwipeMenuRecyclerView.RIGHT_DIRECTION);
                    }
                }
            });
            menuView.addView(itemView, new LinearLayout.LayoutParams(item.width, item.height));
        }
        addView(menuView);
    }

    @Override
    public void closeMenu() {
        smoothScrollTo(0);
    }

    void reset() {
        scroller.abortAnimation();
        scrollTo(0, 0);
    }

    private boolean isOpen() {
        return getScrollX() > 0;
    }

    private void smoothScrollTo(int x) {
        // Animates by the remaining distance; e.g. from scrollX 70 to 0 it scrolls by -70 over 200
        // ms. invalidate starts the frames that drive computeScroll.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        // The menu may take any width it needs but gets exactly the content's height, so its
        // buttons fill the row vertically.
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = contentView.getMeasuredWidth();
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        // The menu sits just past the content's right edge, so scrolling by its width uncovers all
        // of it and nothing more.
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                scroller.abortAnimation();
                // ev is in unscrolled coordinates: the content shows left of width - scrollX
                closeOnUp = isOpen() && ev.getX() < getWidth() - getScrollX();
                // Intercepting the down keeps it from the content. E.g. with width 1000 and
                // scrollX 200, a down at x 700 closes the menu, while one at x 900 lands on the
                // menu and reaches its buttons.
                return closeOnUp;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // While closing, the down skips the View's own handling so no press or click
                // shows; returning true still keeps the rest of the gesture coming here.
                if (!closeOnUp) {
                    super.onTouchEvent(ev);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDrag(ev)) {
                    // A finger move becomes scroll in the opposite direction: moving left 30 px
                    // raises scrollX by 30. The result is then clamped between 0 and the menu
                    // width.
                    int x = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuView.getMeasuredWidth(), x)), 0);
                    lastX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging || closeOnUp) {
                    // A drag past half the menu opens it, otherwise the menu closes; e.g. with a
                    // 200 px menu, a release at 120 opens and one at 90 closes. A close-tap always
                    // goes to 0.
                    smoothScrollTo(dragging && getScrollX() > menuView.getMeasuredWidth() / 2
                            ? menuView.getMeasuredWidth() : 0);
                    dragging = closeOnUp = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Starts a drag once the move is horizontal and past the touch slop; the list then leaves the
     * gesture to this row and a click already pressed here is cancelled.
     */
    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // A mostly vertical move never starts a drag, so the list can still scroll; e.g. dx 20
        // with dy 30 stays with the list even past the slop.
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            dragging = true;
            closeOnUp = false;
            lastX = ev.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        return dragging;
    }
}
