/*
 * Maps a JSON version-check reply onto an int result, an error string and a nested DataBean. The
 * DataBean holds version strings, a callback string, an int market value and a loosely typed input
 * field. Gson writes the private fields directly by their serialized names, so the setters matter
 * only for code that builds or edits a reply by hand.
 */
package com.valmelor.realsdk.http.bean;

import com.google.gson.annotations.SerializedName;

public class BeanUpdate {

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

        @SerializedName("version")
        private String version;
        @SerializedName("new_version")
        private String newVersion;
        @SerializedName("callback")
        private String callback;
        /**
         * Declared as Object, so the JSON value decides the Java type Gson builds. A string stays
         * a String, any number becomes a Double (7 reads back as 7.0), an object becomes a map and
         * an array becomes a list. Callers must check the type before casting.
         */
        @SerializedName("version_input")
        private Object versionInput;
        /**
         * A primitive, so it stays 0 when the key is missing and can't show absence.
         */
        @SerializedName("market")
        private int market;

        public String getCallback() {
            return callback;
        }

        public int getMarket() {
            return market;
        }

        public String getNewVersion() {
            return newVersion;
        }

        public String getVersion() {
            return version;
        }

        public Object getVersionInput() {
            return versionInput;
        }

        public void setCallback(String callback) {
            this.callback = callback;
        }

        public void setMarket(int market) {
            this.market = market;
        }

        public void setNewVersion(String newVersion) {
            this.newVersion = newVersion;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setVersionInput(Object versionInput) {
            this.versionInput = versionInput;
        }
    }

}
