/*
 * Holds a Gson-mapped reply made of an int result, an error string and a nested DataBean carrying
 * a link and two float totals. Gson fills the private fields by their serialized names. getData
 * returns null when the reply has no "data" key, so callers check it before reading the totals.
 */
package com.valmelor.realsdk.http.bean;

import com.google.gson.annotations.SerializedName;

public class BeanShare {

    @SerializedName("result")
    private int result;
    @SerializedName("data")
    private DataBean data;
    @SerializedName("error")
    private String error;

    public DataBean getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public int getResult() {
        return result;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public static class DataBean {

        @SerializedName("shareurl")
        public String url;
        /**
         * A float keeps about seven significant digits, so a total such as 1234567.89 is stored as
         * 1234567.875 and prints as 1234567.9.
         */
        @SerializedName("yesterday")
        public float yesterday;
        @SerializedName("all")
        public float all;

        public float getAll() {
            return all;
        }

        public String getUrl() {
            return url;
        }

        public float getYesterday() {
            return yesterday;
        }

        public void setAll(float all) {
            this.all = all;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setYesterday(float yesterday) {
            this.yesterday = yesterday;
        }
    }
}
