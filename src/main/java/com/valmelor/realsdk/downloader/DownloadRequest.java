/*
 * Implemented by views that follow one download; DownloadObserver matches messages to them by
 * key() and calls onPublish on the main thread.
 */
package com.valmelor.realsdk.downloader;

import android.net.Uri;

/**
 * Something on screen that follows one download (by key) through a DownloadObserver.
 */
public interface DownloadRequest {
    void onPublish(DownloadMsg msg);

    Uri downloadURI();

    Uri downloadFileURI();

    String key();
}
