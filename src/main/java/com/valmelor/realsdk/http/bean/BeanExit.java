/*
 * Gson model of a reply whose data object carries an image string, an href string and an appid.
 */
package com.valmelor.realsdk.http.bean;

import com.google.gson.annotations.SerializedName;

public class BeanExit {

    @SerializedName("result")
    private int result;
    /**
     * Null when the reply has no "data" object, so getData callers must check before reading image
     * or href.
     */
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

        @SerializedName("image")
        private String image;
        @SerializedName("href")
        private String href;
        /**
         * Starts as the string "0", so a reply that omits "appid" yields "0" instead of null; with
         * no setter, only parsing can change it.
         */
        @SerializedName("appid")
        private String appid = "0";

        public String getAppid() {
            return appid;
        }

        public String getHref() {
            return href;
        }

        public String getImage() {
            return image;
        }

        public void setHref(String href) {
            this.href = href;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
