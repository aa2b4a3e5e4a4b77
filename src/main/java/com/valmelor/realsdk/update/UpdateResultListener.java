/*
 * Gets the UpdateResult of a check that was parsed, on the main thread.
 */
package com.valmelor.realsdk.update;

public interface UpdateResultListener {
    void onResult(UpdateResult result);
}
