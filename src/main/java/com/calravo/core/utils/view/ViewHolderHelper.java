/*
 * Caches findViewById results for one item view by id, so repeated lookups search the view tree
 * only once per id.
 */
package com.calravo.core.utils.view;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds the child views of one item view, each once.
 */
public class ViewHolderHelper {

    private final View itemView;

    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolderHelper(View itemView) {
        this.itemView = itemView;
    }

    public View getView(int id) {
        View view = views.get(id);
        // A null result is stored too, but get still returns null for it, so an id that the view
        // lacks is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
