package valmelor.mobile.framework.widget;

import android.content.Context;

/**
 * Stand-in for the host framework's WebView resource helper: the host adds the system WebView's
 * resources to a plug-in's context; here the plug-in runs on the app's own resources.
 */
public class WebViewResourceHelper {
    public static boolean addChromeResourceIfNeeded(Context context) {
        return false;
    }
}
