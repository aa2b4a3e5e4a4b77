/*
 * Gson model of a bare status reply: an int result code, 0 when the key is missing, and an error
 * string, with no data payload.
 */
package com.valmelor.realsdk.http.bean;

import com.google.gson.annotations.SerializedName;

public class BeanCode {

    @SerializedName("result")
    private int result;
    @SerializedName("error")
    private String error;

    public String getError() {
        return error;
    }

    public int getResult() {
        return result;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
