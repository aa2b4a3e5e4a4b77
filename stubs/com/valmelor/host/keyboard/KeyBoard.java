package com.valmelor.host.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Stand-in for the host's soft-keyboard watcher: reports the visible height of the window when
 * the keyboard opens (shown) and when it closes (hidden).
 */
public class KeyBoard {
    public interface KeyboardListener {
        void onHeightChanged(int height);
    }

    private final View root;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private KeyBoard(View root, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        this.root = root;
        this.layoutListener = layoutListener;
    }

    public static KeyBoard bind(Activity activity, KeyboardListener shown, KeyboardListener hidden) {
        final View root = activity.getWindow().getDecorView();
        final int[] lastHeight = {0};
        ViewTreeObserver.OnGlobalLayoutListener listener = () -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int height = visible.height();
            if (height == lastHeight[0] || height <= 0) return;
            lastHeight[0] = height;
            // A keyboard takes more than a fifth of the screen.
            if (root.getHeight() - height > root.getHeight() / 5) shown.onHeightChanged(height);
            else hidden.onHeightChanged(height);
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        return new KeyBoard(root, listener);
    }

    public void unbind() {
        root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
