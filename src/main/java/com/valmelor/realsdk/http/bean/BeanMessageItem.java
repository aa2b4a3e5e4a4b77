/*
 * Gson model of a reply carrying one message as a single data object rather than a list. Its entry
 * has the same id, sender, user, title, type, time, status and read keys as a BeanMessage entry,
 * plus "content" and without "desc" or "islast". Every entry field is text.
 */
package com.valmelor.realsdk.http.bean;

import com.google.gson.annotations.SerializedName;

public class BeanMessageItem {

    @SerializedName("result")
    private int result;
    /**
     * A single object: null when absent, and a JSON array under this key makes Gson fail the
     * parse.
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

        /**
         * The id is text, so matching it against a list entry's id is a string comparison, e.g.
         * "15" equals "15" but not "015".
         */
        @SerializedName("id")
        private String id;
        @SerializedName("parcel_num_id")
        private String parcelNumId;
        @SerializedName("sendid")
        private String sendid;
        @SerializedName("userid")
        private String userid;
        @SerializedName("title")
        private String title;
        /**
         * The body text as sent; this class neither trims nor escapes it.
         */
        @SerializedName("content")
        private String content;
        @SerializedName("type")
        private String type;
        /**
         * Both time fields are raw text, not parsed dates.
         */
        @SerializedName("createtime")
        private String createtime;
        @SerializedName("updatetime")
        private String updatetime;
        @SerializedName("status")
        private String status;
        /**
         * The read flag is text and compared as a string; unlike the list form, this class has no
         * boolean fields.
         */
        @SerializedName("isread")
        private String isread;

        /**
         * Accessors only read and write fields; a missing key gives null, not an empty string.
         */
        public String getContent() {
            return content;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getId() {
            return id;
        }

        public String getIsread() {
            return isread;
        }

        public String getParcelNumId() {
            return parcelNumId;
        }

        public String getSendid() {
            return sendid;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public String getUserid() {
            return userid;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsread(String isread) {
            this.isread = isread;
        }

        public void setParcelNumId(String parcelNumId) {
            this.parcelNumId = parcelNumId;
        }

        public void setSendid(String sendid) {
            this.sendid = sendid;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }
    }
}
