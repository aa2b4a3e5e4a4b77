/*
 * Reads the channel name from the app's manifest meta-data. It falls back to defaultChannel when
 * the package info, the meta-data bundle or the key is missing.
 */
package com.valmelor.realsdk.channel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The distribution channel of the game's build, from the manifest meta-data VALMELOR_CHANNEL.
 */
public class Channel {
    public static String channel(Context context, String defaultChannel) {
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // get plus toString, rather than getString, also accepts a number, which the manifest
            // stores as an Integer.
            Object channel = data == null ? null : data.get("VALMELOR_CHANNEL");
            return channel == null ? defaultChannel : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return defaultChannel;
        }
    }
}
