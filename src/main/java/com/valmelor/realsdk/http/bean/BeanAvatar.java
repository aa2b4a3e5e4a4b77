/*
 * Gson model of a reply made of an int result code, an error string and one nested data object
 * that describes an image by url, pic, name and size. Gson matches JSON keys to fields through
 * @SerializedName, so changing a key string changes what gets parsed, while renaming a Java field
 * does not.
 */
package com.valmelor.realsdk.http.bean;

import com.google.gson.annotations.SerializedName;

public class BeanAvatar {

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
        @SerializedName("url")
        private String url;
        @SerializedName("pic")
        private String pic;
        @SerializedName("name")
        private String name;
        @SerializedName("size")
        private double size;

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public double getSize() {
            return size;
        }

        public String getUrl() {
            return url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setSize(double size) {
            this.size = size;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
