package com.baoyz.swipelistview;

/**
 * Stand-in for the swipe-menu list view library's menu creator: fills each row's menu.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
