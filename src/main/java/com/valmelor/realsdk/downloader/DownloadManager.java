package com.valmelor.realsdk.downloader;

import android.content.Context;

/**
 * The SDK's download queue, set up once for the app by GameSdkDelegate.init.
 */
public class DownloadManager {
    private static DownloadManager instance;
    final Context context;
    final boolean debug;
    final int maxTasks;

    private DownloadManager(Context context, boolean debug, int maxTasks) {
        this.context = context;
        this.debug = debug;
        this.maxTasks = maxTasks;
    }

    /** debug: log each download's steps; maxTasks: how many downloads run at once. */
    public static void init(Context context, boolean debug, int maxTasks) {
        if (instance == null) instance = new DownloadManager(context.getApplicationContext(), debug, maxTasks);
    }

    public static DownloadManager getInstance() {
        return instance;
    }
}
