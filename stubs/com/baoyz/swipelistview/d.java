package com.baoyz.swipelistview;

/**
 * Stand-in for the swipe-menu list view library's menu creator: fills each row's menu.
 */
public interface d {
    void a(b menu);
}
