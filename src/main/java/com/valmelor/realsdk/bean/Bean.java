/*
 * Generic response wrapper; until it is filled, it reports code -1, a network-failure message and
 * null data.
 */
package com.valmelor.realsdk.bean;

public class Bean<T> {
    private int result = -1;
    private String error = "网络连接失败!";
    private T data = null;

    public int code() {
        return result;
    }

    public T data() {
        return data;
    }

    public String message() {
        return error;
    }
}
