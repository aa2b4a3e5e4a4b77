/*
 * of points a URL at the server named by the sdk.server property and keeps its path and query.
 * onHostOf compares hosts after that rewrite. Both read the property on every call, so a change
 * applies to later calls.
 */
package com.valmelor.realsdk.http;

import android.net.Uri;

/**
 * The setting sdk.server (a system property holding a base URL such as http://127.0.0.1:8080)
 * replaces the scheme and host of every server URL the SDK names; unset, the URL stands.
 */
public final class ServerUrl {
    private ServerUrl() {
    }

    public static String of(String url) {
        String base = System.getProperty("sdk.server");
        if (base == null || base.isEmpty()) return url;
        int host = url.indexOf("://") + 3;
        int path = url.indexOf('/', host);
        return base.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
    }

    /** Whether url is an http(s) page on the host of the server URL serverUrl, as the setting gives it. */
    public static boolean onHostOf(String serverUrl, String url) {
        return (url.startsWith("http:") || url.startsWith("https:"))
                && Uri.parse(of(serverUrl)).getHost().equals(Uri.parse(url).getHost());
    }
}
