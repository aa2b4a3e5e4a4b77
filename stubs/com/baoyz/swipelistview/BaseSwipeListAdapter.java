package com.baoyz.swipelistview;

import android.widget.BaseAdapter;

/**
 * Stand-in for the swipe-menu list view library's adapter base (under the names the message centre
 * calls): a plain BaseAdapter whose rows SwipeMenuListView gives a swipe menu.
 */
public abstract class BaseSwipeListAdapter extends BaseAdapter {
}
