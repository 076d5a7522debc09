package com.priletor.helpdesk.widget.swiperecyclerview;

/**
 * Fills the menus of a row when its view is created.
 */
public interface SwipeMenuCreator {

    /**
     * @param leftMenu  menu behind the left edge (not shown by SwipeMenuRecyclerView)
     * @param rightMenu menu uncovered by swiping the row to the left
     * @param viewType  the view type of the row being created
     */
    void createMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
