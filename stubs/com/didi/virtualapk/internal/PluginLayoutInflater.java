package com.didi.virtualapk.internal;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * Stand-in for the plug-in loader's layout inflater: here the plug-in's resources are the app's
 * own, so the context's inflater serves.
 */
public class PluginLayoutInflater {
    public static LayoutInflater from(Context context) {
        return LayoutInflater.from(context);
    }
}
