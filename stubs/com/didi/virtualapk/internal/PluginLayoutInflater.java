package com.didi.virtualapk.internal;

import android.content.Context;
import android.view.LayoutInflater;

import com.didi.virtualapk.Systems;

/**
 * Stand-in for the plug-in loader's layout inflater: here the plug-in's resources are the app's
 * own, so the context's inflater serves (for a plug-in named by its package, the host's context).
 */
public class PluginLayoutInflater {
    public static LayoutInflater from(Context context) {
        return LayoutInflater.from(context);
    }

    public static LayoutInflater from(String pluginPackage) {
        return LayoutInflater.from(Systems.getContext());
    }
}
