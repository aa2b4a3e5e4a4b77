/*
 * Response wrapper carrying a Download list; until filled it reports code -1, a network-failure
 * message and an empty list, never null.
 */
package com.valmelor.realsdk.bean;

import java.util.ArrayList;
import java.util.List;

public class Update {
    private int result = -1;
    private String error = "网络连接失败!";
    private List<Download> data = new ArrayList<>();

    public int code() {
        return result;
    }

    public List<Download> data() {
        return data;
    }

    public String message() {
        return error;
    }
}
