package com.calravo.core.recyclerview;

import android.view.View;

/**
 * Row delegate of BaseRVMultiAdapter: makes and binds the rows of one item type. Made by
 * reflection, so subclasses keep a public no-argument constructor.
 */
public abstract class BaseRecyclerAdapter<T, P> {

    private P presenter;

    /**
     * @return the row layout, used when getHeaderView() gives no view
     */
    public abstract int getLayoutId();

    /**
     * @return a ready-made row view, or null to inflate getLayoutId()
     */
    public abstract View getHeaderView();

    public abstract void convert(ViewHolder holder, T item, int position);

    public P getPresenter() {
        return presenter;
    }

    void setPresenter(P presenter) {
        this.presenter = presenter;
    }
}
