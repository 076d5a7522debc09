package com.priletor.helpdesk.widget.swiperecyclerview;

/**
 * Called when a menu item of a swiped row is clicked.
 */
public interface SwipeMenuItemClickListener {

    /**
     * @param menuBridge   closes the open menu
     * @param position     adapter position of the row
     * @param menuPosition index of the item in its menu
     * @param direction    {@link SwipeMenuRecyclerView#RIGHT_DIRECTION} for the right menu
     */
    void onItemClick(SwipeMenuBridge menuBridge, int position, int menuPosition, int direction);
}
