package com.valmelor.floater;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the floater module: a small button over the game's content, hidden until shown.
 */
public class FloaterWindowManager {
    private static View floater;

    public static void createFloater(Activity activity) {
        destroyFloater(activity);
        TextView view = new TextView(activity);
        view.setText("SDK");
        view.setContentDescription("floater");
        view.setVisibility(View.GONE);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        floater = view;
    }

    public static void showFloater(Activity activity) {
        if (floater != null) floater.setVisibility(View.VISIBLE);
    }

    public static void hideFloater(Activity activity) {
        if (floater != null) floater.setVisibility(View.GONE);
    }

    public static void pauseFloater(Activity activity) {
    }

    public static void resumeFloater(Activity activity) {
    }

    public static void destroyFloater(Activity activity) {
        if (floater != null && floater.getParent() != null) {
            ((ViewGroup) floater.getParent()).removeView(floater);
        }
        floater = null;
    }
}
