package com.priletor.helpdesk.widget.swiperecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter for a {@link SwipeMenuRecyclerView}: the subclass makes the row's content view, this
 * class puts it in front of the row's right menu, and the subclass makes the holder for the
 * result (the content's views are found through it as before).
 */
public abstract class SwipeMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract View createItemView(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder createViewHolder(View realContentView, int viewType);

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = createItemView(parent, viewType);
        if (parent instanceof SwipeMenuRecyclerView) {
            SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) parent;
            if (recyclerView.swipeMenuCreator != null) {
                SwipeMenu leftMenu = new SwipeMenu();
                SwipeMenu rightMenu = new SwipeMenu();
                recyclerView.swipeMenuCreator.createMenu(leftMenu, rightMenu, viewType);
                if (!rightMenu.items.isEmpty()) {
                    itemView = new SwipeMenuLayout(itemView, rightMenu, recyclerView.swipeMenuItemClickListener);
                }
            }
        }
        return createViewHolder(itemView, viewType);
    }

    /**
     * A recycled row comes back with its menu closed.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder.itemView instanceof SwipeMenuLayout) {
            ((SwipeMenuLayout) holder.itemView).reset();
        }
    }
}
