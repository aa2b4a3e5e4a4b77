package com.baoyz.swipelistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the swipe-menu list view library's menu button: background, width (px), title, its
 * size (sp) and colour.
 */
public class e {
    final Context context;
    Drawable background;
    int width, titleSize = 14, titleColor = 0xff000000;
    String title;

    public e(Context context) {
        this.context = context;
    }

    public void a(Drawable background) {
        this.background = background;
    }

    public void c(int width) {
        this.width = width;
    }

    public void a(String title) {
        this.title = title;
    }

    public void a(int titleSize) {
        this.titleSize = titleSize;
    }

    public void b(int titleColor) {
        this.titleColor = titleColor;
    }
}
