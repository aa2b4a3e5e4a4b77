package com.valmelor.gamesdk.keep;

/**
 * Stand-in for the older host's callback: the SDK reports each result as a code and its data.
 */
public interface XKCallback<T> {
    void onResult(int code, T data);
}
