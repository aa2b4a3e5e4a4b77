/*
 * Called by UpdateResult when a download starts, advances and completes.
 */
package com.valmelor.realsdk.update;

/** The new version's download: progress 0 to 1, speed in bytes per second. */
public interface UpdateProgressListener {
    void onStart();

    void onProgress(float progress, long speed);

    void onFinish();
}
