/*
 * Maps a JSON reply whose data part carries two lists: activity entries of picture and link
 * strings, and gift entries describing a game, its package and download details. Gson builds each
 * List as an ArrayList and fills the nested beans field by field. A missing "activity" or "gift"
 * key leaves that list null rather than empty, so callers iterating getActivity or getGift check
 * for null first.
 */
package com.valmelor.realsdk.http.bean;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class BeanWelfare {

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
        @SerializedName("activity")
        private List<ActivityBean> activity;
        @SerializedName("gift")
        private List<GiftBean> gift;

        /**
         * Returns the list Gson built, not a copy, so a caller's changes to it show up in this
         * bean.
         */
        public List<ActivityBean> getActivity() {
            return activity;
        }

        public List<GiftBean> getGift() {
            return gift;
        }

        public void setActivity(List<ActivityBean> activity) {
            this.activity = activity;
        }

        public void setGift(List<GiftBean> gift) {
            this.gift = gift;
        }

        /**
         * Every field is a String. Gson turns a JSON number such as "nums": 50 into "50" and a
         * boolean into "true", so counts need parsing before arithmetic.
         */
        public static class GiftBean {
            @SerializedName("id")
            private String id;
            @SerializedName("appid")
            private String appid;
            @SerializedName("game")
            private String game;
            @SerializedName("name")
            private String name;
            @SerializedName("content")
            private String content;
            /**
             * Text, not a number. Comparing it with nums means parsing both first, and a
             * non-numeric value makes that parse throw.
             */
            @SerializedName("surplus")
            private String surplus;
            @SerializedName("nums")
            private String nums;
            @SerializedName("method")
            private String method;
            /**
             * Held as text, so compare it as a string; this class fixes no set of values for it.
             */
            @SerializedName("have_get_gift")
            private String haveGetGift;
            @SerializedName("pic")
            private String pic;
            /**
             * Package and version data arrive as plain strings; nothing here checks their format.
             */
            @SerializedName("init_package")
            private String initPackage;
            @SerializedName("downurl")
            private String downurl;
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

        /**
         * Two strings per entry; either one is null when its key is absent from that element.
         */
        public static class ActivityBean {

            @SerializedName("pic")
            private String pic;
            @SerializedName("href")
            private String href;

            public String getHref() {
                return href;
            }

            public String getPic() {
                return pic;
            }

            public void setHref(String href) {
                this.href = href;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }
        }
    }
}
