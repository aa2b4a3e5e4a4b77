/*
 * Adds a fixed-size text view to the Activity's content frame when constructed, starting hidden.
 * show and hide only toggle visibility, and destroy detaches the view. A click asks the SDK's
 * default instance to open the user centre.
 */
package com.valmelor.realsdk.floater;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valmelor.realsdk.GameSdkDelegate;

/**
 * The button over a game screen that opens the user centre; hidden until shown.
 */
public class FloatButton {
    private final TextView button;

    public FloatButton(Activity activity) {
        button = new TextView(activity);
        button.setText("SDK");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0xff34c083);
        button.setGravity(Gravity.CENTER);
        button.setVisibility(View.GONE);
        // The content view is a FrameLayout, so these params place the 120x120 px button at the
        // left edge, centred vertically, over the game's own view.
        button.setOnClickListener(v -> GameSdkDelegate.defaultSDK().enterUserCenter(null));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(button,
                new FrameLayout.LayoutParams(120, 120, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void show() {
        button.setVisibility(View.VISIBLE);
    }

    public void hide() {
        button.setVisibility(View.GONE);
    }

    public void destroy() {
        // Does nothing when already detached, so destroy can be called twice.
        if (button.getParent() != null) ((ViewGroup) button.getParent()).removeView(button);
    }
}
