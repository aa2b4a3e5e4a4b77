/*
 * Holds the game's callbacks in static fields, so any page in the process can report without a
 * reference to GameSdkDelegate. Each report method calls its callback only when one is set;
 * results sent before a callback is registered are dropped silently.
 */
package com.valmelor.realsdk.bridge;

import com.valmelor.gamesdk.keep.OrderInfo;
import com.valmelor.gamesdk.keep.XKCallback;

/**
 * The game's callbacks, kept while the SDK's pages run: GameSdkDelegate stores them, the pages
 * report through them.
 */
public class CallbackHolder {
    public static XKCallback<String> loginCallback;
    public static XKCallback<String> logoutCallback;
    public static XKCallback<OrderInfo> payCallback;
    public static Object current;

    /** A login result (4130 success, 4131 cancelled). */
    public static void dispatch(int code, String message) {
        if (loginCallback != null) loginCallback.onResult(code, message);
    }

    public static void notifyLogout(int code, String message) {
        if (logoutCallback != null) logoutCallback.onResult(code, message);
    }

    /** A pay result (4144 paid, 4145 cancelled, 4146 failed). */
    public static void onPayResult(int code, OrderInfo order) {
        if (payCallback != null) payCallback.onResult(code, order);
    }
}
