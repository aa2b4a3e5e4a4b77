/*
 * Receives an UpdateError for a failed check or download.
 */
package com.valmelor.realsdk.update;

public interface UpdateErrorListener {
    void onError(UpdateError error);
}
