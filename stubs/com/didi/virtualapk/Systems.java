package com.didi.virtualapk;

import android.content.Context;

/**
 * Stand-in for the plug-in loader's Systems: the host application's context, given by the host
 * when it starts the plug-in.
 */
public class Systems {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context host) {
        context = host.getApplicationContext();
    }
}
