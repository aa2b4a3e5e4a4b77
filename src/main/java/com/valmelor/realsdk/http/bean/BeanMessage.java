/*
 * Gson model of a reply whose data is an array of message summaries, each parsed into a DataBean.
 * Compared with BeanMessageItem.DataBean, an entry here carries "desc" and an "islast" boolean
 * instead of "content". All other entry fields stay text, including times and status codes.
 */
package com.valmelor.realsdk.http.bean;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class BeanMessage {

    @SerializedName("result")
    private int result;
    /**
     * An absent key yields null and [] an empty list, so iteration needs a null guard.
     */
    @SerializedName("data")
    private List<DataBean> data;
    @SerializedName("error")
    private String error;

    public List<DataBean> getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public int getResult() {
        return result;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public static class DataBean {

        @SerializedName("id")
        private String id;
        @SerializedName("parcel_num_id")
        private String parcelNumId;
        @SerializedName("type")
        private String type;
        /**
         * Only this list form has "desc"; the single-message reply carries "content" instead.
         */
        @SerializedName("desc")
        private String desc;
        @SerializedName("sendid")
        private String sendid;
        @SerializedName("userid")
        private String userid;
        @SerializedName("title")
        private String title;
        /**
         * Times stay as the server's text and nothing here parses them, so any sort on this field
         * compares strings, where "9" comes after "10".
         */
        @SerializedName("createtime")
        private String createtime;
        @SerializedName("updatetime")
        private String updatetime;
        @SerializedName("status")
        private String status;
        /**
         * The read state is text, so checks compare strings rather than booleans.
         */
        @SerializedName("isread")
        private String isread;
        /**
         * Field name last, JSON key "islast"; it starts false, so an entry without the key counts
         * as not last, and only JSON true or a string Boolean.parseBoolean reads as true flips it.
         */
        @SerializedName("islast")
        private boolean last = false;

        public String getCreatetime() {
            return createtime;
        }

        public String getDesc() {
            return desc;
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

        /**
         * The boolean getter takes its is-prefix from the field name, not the JSON key.
         */
        public boolean isLast() {
            return last;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsread(String isread) {
            this.isread = isread;
        }

        /**
         * Changes only this entry, so nothing stops more than one entry in the list from being
         * flagged as last.
         */
        public void setLast(boolean last) {
            this.last = last;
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
