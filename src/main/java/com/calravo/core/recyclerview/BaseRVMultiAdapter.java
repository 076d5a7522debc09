/*
 * Each item's view type string is the class name of a row delegate. getItemViewType gives every
 * new name the next int type and builds that delegate by reflection, onCreateViewHolder asks it
 * for a view and onBindViewHolder lets it bind. The presenter is kept so delegates made later
 * still receive it.
 */
package com.calravo.core.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose rows are made by the BaseRecyclerAdapter each item names through
 * RecyclerItemViewType.getViewType(); the presenter is handed to every row delegate.
 */
public class BaseRVMultiAdapter<T extends RecyclerItemViewType, P> extends RecyclerView.Adapter<ViewHolder> {

    private final Context context;

    private List<T> data;

    private Object presenter;

    /**
     * Parallel to delegates: the index of a name here is both its int view type and its delegate's
     * slot. Types follow first appearance, so items of types A, B, A get 0, 1, 0.
     */
    private final List<String> viewTypes = new ArrayList<>();

    private final List<BaseRecyclerAdapter<T, P>> delegates = new ArrayList<>();

    public BaseRVMultiAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Takes the screen's presenter as it is declared there; each delegate sees it as P.
     */
    @SuppressWarnings("unchecked")
    public void setPresenter(Object presenter) {
        this.presenter = presenter;
        for (BaseRecyclerAdapter<T, P> delegate : delegates) {
            delegate.setPresenter((P) presenter);
        }
    }

    /**
     * No change is announced; the caller must notify the adapter after replacing the list.
     */
    public void setData(List<T> data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        String type = data.get(position).getViewType();
        int index = viewTypes.indexOf(type);
        if (index < 0) {
            viewTypes.add(type);
            delegates.add(createDelegate(type));
            index = viewTypes.size() - 1;
        }
        return index;
    }

    @SuppressWarnings("unchecked")
    private BaseRecyclerAdapter<T, P> createDelegate(String className) {
        try {
            BaseRecyclerAdapter<T, P> delegate = (BaseRecyclerAdapter<T, P>) Class.forName(className).newInstance();
            delegate.setPresenter((P) presenter);
            return delegate;
        } catch (Exception e) {
            // A missing class, a class that is not a BaseRecyclerAdapter, or one without a public
            // no-argument constructor all end here.
            throw new IllegalStateException("no row delegate " + className, e);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerAdapter<T, P> delegate = delegates.get(viewType);
        View view = delegate.getHeaderView();
        if (view == null) {
            // Inflating against parent without attaching gives the row the RecyclerView's layout
            // params.
            view = LayoutInflater.from(context).inflate(delegate.getLayoutId(), parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The type was registered when the RecyclerView asked for it, so this lookup finds the
        // same delegate.
        delegates.get(getItemViewType(position)).convert(holder, data.get(position), position);
    }
}
