/*
 * A chained description of a download, passed to DownloadManager.start. Key, source and target are
 * fixed. Title, install, notification and priority are optional, defaulting to null, false, false
 * and 0.
 */
package com.valmelor.realsdk.downloader;

import android.net.Uri;

/**
 * A file to fetch: its key, where from and where to, and what to do when it is done.
 */
public class FileDownload {
    /**
     * Identifies the Task in DownloadManager and in observers; two downloads with the same key
     * replace each other.
     */
    final String key;
    /**
     * Only the path of file is used, so its scheme is ignored.
     */
    final Uri url, file;
    /**
     * Used as the title of the completion notification.
     */
    CharSequence title;
    boolean autoInstall, showNotification;
    int priority;

    public FileDownload(String key, Uri url, Uri file) {
        this.key = key;
        this.url = url;
        this.file = file;
    }

    public FileDownload setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /** The name shown for the package (the title, unless one is set). */
    public FileDownload setApkName(String apkName) {
        // Called after setTitle, this keeps that title; called before, a later setTitle replaces
        // it.
        if (title == null) title = apkName;
        return this;
    }

    /** Opens the package installer on the file once it is complete. */
    public FileDownload setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
        return this;
    }

    /** Tells the user, in a notification, when the file is complete. */
    public FileDownload setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    /** Higher runs first among the downloads waiting. */
    public FileDownload setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
