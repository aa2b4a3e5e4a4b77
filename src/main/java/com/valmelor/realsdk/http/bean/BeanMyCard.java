/*
 * Gson model of a reply whose data is an array of entries, each mixing card keys (name, content,
 * nums, surplus, method, card) with game keys (appid, game, pic, downurl, init_package,
 * new_version). The field order differs from the other reply models, which has no effect on Gson's
 * key matching. Every entry field is text, so counts such as nums and surplus need parsing before
 * comparison.
 */
package com.valmelor.realsdk.http.bean;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class BeanMyCard {

    @SerializedName("result")
    private int result;
    @SerializedName("error")
    private String error;
    /**
     * An absent key gives null and [] an empty list.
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

        /**
         * The id is text, so lookups by id are string comparisons.
         */
        @SerializedName("id")
        private String id;
        @SerializedName("game")
        private String game;
        @SerializedName("appid")
        private String appid;
        @SerializedName("name")
        private String name;
        @SerializedName("content")
        private String content;
        /**
         * Both counts are text, and as strings "10" sorts before "9", so numeric checks must parse
         * first.
         */
        @SerializedName("nums")
        private String nums;
        @SerializedName("surplus")
        private String surplus;
        /**
         * Kept as sent; nothing here interprets it.
         */
        @SerializedName("method")
        private String method;
        /**
         * The JSON key "card" fills a field named haveGetGift, so getHaveGetGift and
         * setHaveGetGift are how code reaches the "card" value.
         */
        @SerializedName("card")
        private String haveGetGift;
        @SerializedName("pic")
        private String pic;
        @SerializedName("downurl")
        private String downurl;
        @SerializedName("init_package")
        private String initPackage;
        @SerializedName("new_version")
        private String newVersion;

        public String getAppid() {
            return appid;
        }

        public String getContent() {
            return content;
        }

        public String getDownurl() {
            return downurl;
        }

        public String getGame() {
            return game;
        }

        /**
         * Returns the "card" key's value, or null when the reply leaves it out.
         */
        public String getHaveGetGift() {
            return haveGetGift;
        }

        public String getId() {
            return id;
        }

        public String getInitPackage() {
            return initPackage;
        }

        public String getMethod() {
            return method;
        }

        public String getName() {
            return name;
        }

        public String getNewVersion() {
            return newVersion;
        }

        public String getNums() {
            return nums;
        }

        public String getPic() {
            return pic;
        }

        public String getSurplus() {
            return surplus;
        }

        /**
         * Setters store any value, null included, with no validation.
         */
        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDownurl(String downurl) {
            this.downurl = downurl;
        }

        public void setGame(String game) {
            this.game = game;
        }

        public void setHaveGetGift(String haveGetGift) {
            this.haveGetGift = haveGetGift;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInitPackage(String initPackage) {
            this.initPackage = initPackage;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNewVersion(String newVersion) {
            this.newVersion = newVersion;
        }

        public void setNums(String nums) {
            this.nums = nums;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setSurplus(String surplus) {
            this.surplus = surplus;
        }
    }
}
