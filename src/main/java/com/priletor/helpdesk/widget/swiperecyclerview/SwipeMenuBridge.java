package com.priletor.helpdesk.widget.swiperecyclerview;

/**
 * Handed to the click listener so it can close the row's menu.
 */
public interface SwipeMenuBridge {

    void closeMenu();
}
