/*
 * Holds items only; the library's SwipeMenu also takes a Context and carries a view type.
 */
package com.baoyz.swipelistview;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the swipe-menu list view library's menu: the buttons one row shows when swiped.
 */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    /** Adds a button. */
    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
