/*
 * Logs the SDK build, then initialises Stats with the context and records an app start; the build
 * number only reaches the log.
 */
package com.valmelor.realsdk.util;

import android.content.Context;
import android.util.Log;

import com.valmelor.realsdk.Stats;

/**
 * Reports the game's start, with the SDK build, to the stats back-end (Stats).
 */
public class Reporter {
    public static void report(Context context, int sdkBuild) {
        Log.i("Reporter", "game started, SDK build " + sdkBuild);
        Stats.init(context);
        Stats.appStart();
    }
}
