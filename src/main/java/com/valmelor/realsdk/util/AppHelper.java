/*
 * Opens an outside download link from an SDK page.
 */
package com.valmelor.realsdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AppHelper {

    /**
     * Hands the companion app's download URL to the system, which downloads it.
     */
    public static void downloadXiaoxin(Activity activity, String url) {
        // ACTION_VIEW lets the system pick the app for the URL; if none is found, startActivity
        // throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
