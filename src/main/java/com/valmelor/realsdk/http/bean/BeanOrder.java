/*
 * Gson model of a reply whose data is an array of entries, each with an id, contactname, money,
 * addtime and status, all held as text.
 */
package com.valmelor.realsdk.http.bean;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class BeanOrder {

    @SerializedName("result")
    private int result;
    @SerializedName("error")
    private String error;
    /**
     * Null when the key is absent, an empty list for [].
     */
    @SerializedName("data")
    private List<DataBean> data;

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
        @SerializedName("contactname")
        private String contactname;
        /**
         * Holding money as text keeps the exact digits sent, e.g. "9.90" stays "9.90"; parsing it
         * to double would drop the trailing zero.
         */
        @SerializedName("money")
        private String money;
        /**
         * The time is raw text, not a parsed date.
         */
        @SerializedName("addtime")
        private String addtime;
        /**
         * Status stays a string, so comparisons are string comparisons.
         */
        @SerializedName("status")
        private String status;

        public String getAddtime() {
            return addtime;
        }

        public String getContactname() {
            return contactname;
        }

        public String getId() {
            return id;
        }

        public String getMoney() {
            return money;
        }

        public String getStatus() {
            return status;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setContactname(String contactname) {
            this.contactname = contactname;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
