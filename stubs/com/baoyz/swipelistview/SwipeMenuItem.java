/*
 * Keeps bare fields without getters or an icon, unlike the library's SwipeMenuItem.
 */
package com.baoyz.swipelistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the swipe-menu list view library's menu button: background, width (px), title, its
 * size (sp) and colour.
 */
public class SwipeMenuItem {
    final Context context;
    Drawable background;
    int width, titleSize = 14, titleColor = 0xff000000;
    String title;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
