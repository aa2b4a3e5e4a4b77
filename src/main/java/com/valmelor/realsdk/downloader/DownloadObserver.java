/*
 * Keeps a list of on-screen requests and passes each published DownloadMsg to those whose key
 * matches. refresh reads the current state straight from DownloadManager instead of waiting for
 * the next publish.
 */
package com.valmelor.realsdk.downloader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registered with DownloadManager.getObservers(), it hands each published state to the requests
 * with that key, on the main thread.
 */
public class DownloadObserver {
    /**
     * Copy-on-write, so a request can remove itself from inside onPublish.
     */
    private final List<DownloadRequest> requests = new CopyOnWriteArrayList<>();

    public void addRequest(DownloadRequest request) {
        if (!requests.contains(request)) requests.add(request);
    }

    public void removeRequest(DownloadRequest request) {
        requests.remove(request);
    }

    /** Shows each request the state of its download now. */
    public void refresh() {
        // Needs DownloadManager to be initialised; unknown keys get a NONE message.
        for (DownloadRequest request : requests) request.onPublish(DownloadManager.getInstance().message(request.key()));
    }

    void onPublish(DownloadMsg msg) {
        for (DownloadRequest request : requests) {
            if (request.key().equals(msg.getKey())) request.onPublish(msg);
        }
    }
}
