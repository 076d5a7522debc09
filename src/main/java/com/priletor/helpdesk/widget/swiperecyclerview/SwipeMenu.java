package com.priletor.helpdesk.widget.swiperecyclerview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one side menu of a row, in display order.
 */
public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
