package com.calravo.core.recyclerview;

/**
 * A list item of BaseRVMultiAdapter: names the row delegate (a BaseRecyclerAdapter class) that
 * shows it.
 */
public interface RecyclerItemViewType {

    /**
     * @return the class name of the BaseRecyclerAdapter that binds this item
     */
    String getViewType();
}
