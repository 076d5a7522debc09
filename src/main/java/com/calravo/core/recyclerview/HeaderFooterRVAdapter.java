/*
 * Appends footer views after the rows of another adapter. Inner rows keep their own positions and
 * view types and footers follow in the order added, so every inner range notification can be
 * forwarded with unchanged positions.
 */
package com.calravo.core.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list adapter and shows footer views after its rows. Changes the inner adapter
 * announces are passed on.
 */
public class HeaderFooterRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer i gets view type TYPE_FOOTER_BASE + i, a large negative number; inner view types must
     * stay outside that range or they are taken as footers.
     */
    private static final int TYPE_FOOTER_BASE = Integer.MIN_VALUE / 2;

    private final RecyclerView.Adapter inner;

    private final List<View> footers = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public HeaderFooterRVAdapter(Context context, RecyclerView.Adapter adapter) {
        this.inner = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void addFooterView(View footer) {
        footers.add(footer);
        // Called after the add, so getItemCount() - 1 is the new footer's position: with 5 rows
        // and no earlier footers it is 5.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        int innerCount = inner.getItemCount();
        if (position >= innerCount) {
            // With 5 inner rows, position 6 is the second footer and gets TYPE_FOOTER_BASE + 1.
            return TYPE_FOOTER_BASE + position - innerCount;
        }
        return inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + footers.size()) {
            View footer = footers.get(viewType - TYPE_FOOTER_BASE);
            // Only footers with no params are changed, so params the caller set are kept; the
            // default spans the width and wraps the height.
            if (footer.getLayoutParams() == null) {
                footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new ViewHolder(footer);
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footers are shown as given and need no binding; only inner positions are passed on.
        if (position < inner.getItemCount()) {
            inner.onBindViewHolder(holder, position);
        }
    }
}
