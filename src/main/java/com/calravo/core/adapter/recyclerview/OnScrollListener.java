package com.calravo.core.adapter.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener for a list with a LinearLayoutManager: reports scrolls, scroll-state changes,
 * the visible range, and onLoadMore once the last row comes into view.
 */
public class OnScrollListener extends RecyclerView.OnScrollListener {

    public interface Callback {

        void onScrolled(RecyclerView recyclerView, int dx, int dy);

        /**
         * @param first       first visible position
         * @param last        last visible position
         * @param isScrolling whether the list is still moving
         */
        void onPageScrolled(int first, int last, boolean isScrolling);

        void onPageChanged(int newState, int oldState);

        void onLoadMore();
    }

    private final Callback callback;

    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    public OnScrollListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        int oldState = scrollState;
        scrollState = newState;
        callback.onPageChanged(newState, oldState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE && isLastVisible(recyclerView)) {
            callback.onLoadMore();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        callback.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
            callback.onPageScrolled(layoutManager.findFirstVisibleItemPosition(),
                    layoutManager.findLastVisibleItemPosition(), scrollState != RecyclerView.SCROLL_STATE_IDLE);
        }
        if (dy > 0 && isLastVisible(recyclerView)) {
            callback.onLoadMore();
        }
    }

    private boolean isLastVisible(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager) || manager.getItemCount() == 0) {
            return false;
        }
        // a laid-out last row counts too: an empty footer row at the end has no visible height
        return ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 1
                || manager.findViewByPosition(manager.getItemCount() - 1) != null;
    }
}
