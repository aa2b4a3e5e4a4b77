/*
 * Gson model of a reply whose data is a JSON array of game entries, each parsed into a DataBean.
 * The entry keys match BeanCenter.GameBean plus a deprecated "amount", so one JSON game object
 * parses into either class. Everything except download_count is held as text, leaving parsing and
 * comparison to the caller.
 */
package com.valmelor.realsdk.http.bean;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class BeanGame {

    /**
     * Left at 0 when "result" is absent, so a missing code reads like an explicit 0.
     */
    @SerializedName("result")
    private int result;
    /**
     * An absent key gives null and [] gives an empty list; for a List field Gson creates an
     * ArrayList.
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

    /**
     * Apart from "amount", the key set is identical to BeanCenter.GameBean; to keep both classes
     * reading the same JSON, a key change in one must be mirrored in the other.
     */
    public static class DataBean {

        @SerializedName("game")
        private String game;
        @SerializedName("type_name")
        private String typeName;
        @SerializedName("pic")
        private String pic;
        @SerializedName("instru")
        private String instru;
        /**
         * The raw size text; no unit handling happens here, so callers format or parse it
         * themselves.
         */
        @SerializedName("size")
        private String size;
        /**
         * URL text exactly as sent; nothing here checks that it is well formed.
         */
        @SerializedName("downurl")
        private String downurl;
        @SerializedName("new_version")
        private String newVersion;
        @SerializedName("topic_id")
        private String topicId;
        @SerializedName("have_gift_pack")
        private String haveGiftPack;
        /**
         * The rate arrives as text, so a value such as "0.5" must be parsed before any arithmetic.
         */
        @SerializedName("reward_rate_when_charge_a")
        private String rewardRateWhenChargeA;
        @SerializedName("init_package")
        private String initPackage;
        @SerializedName("punch_status")
        private String punchStatus;
        @SerializedName("first")
        private String first;
        @SerializedName("cate_id")
        private String cateId;
        /**
         * Flag-like keys ("is_online", "is_ptb", "is_collected", "have_gift_pack") are strings, so
         * code tests them by string comparison; a JSON boolean becomes "true" or "false", a number
         * its digits.
         */
        @SerializedName("is_online")
        private String isOnline;
        @SerializedName("is_ptb")
        private String isPtb;
        @SerializedName("sys_type")
        private String sysType;
        /**
         * Text, so an empty string and a missing key (null) are different states that callers must
         * both handle.
         */
        @SerializedName("poundage")
        private String poundage;
        @SerializedName("gift_pack_count")
        private String giftPackCount;
        @SerializedName("version")
        private String version;
        @SerializedName("is_collected")
        private String isCollected;
        @SerializedName("game_star")
        private String gameStar;
        /**
         * The one numeric field: absent means 0, and a value Gson cannot read as a whole number,
         * such as 3.5, makes the whole parse fail.
         */
        @SerializedName("download_count")
        private int downloadCount;
        /**
         * IDs stay text, so "07" and "7" compare as different values.
         */
        @SerializedName("appid")
        private String appid;
        @SerializedName("apkname")
        private String apkname;

        @Deprecated
        @SerializedName("amount")
        private String amount;
        /**
         * Using these accessors compiles with a deprecation warning but behaves as a plain getter
         * and setter.
         */
        @Deprecated
        public String getAmount() {
            return amount;
        }
        @Deprecated
        public void setAmount(String amount) {
            this.amount = amount;
        }

        /**
         * Getters return the stored reference as is: null for keys the reply left out, with no
         * defaults or trimming.
         */
        public String getApkname() {
            return apkname;
        }

        public String getAppid() {
            return appid;
        }

        public String getCateId() {
            return cateId;
        }

        public int getDownloadCount() {
            return downloadCount;
        }

        public String getDownurl() {
            return downurl;
        }

        public String getFirst() {
            return first;
        }

        public String getGame() {
            return game;
        }

        public String getGameStar() {
            return gameStar;
        }

        public String getGiftPackCount() {
            return giftPackCount;
        }

        public String getHaveGiftPack() {
            return haveGiftPack;
        }

        public String getInitPackage() {
            return initPackage;
        }

        public String getInstru() {
            return instru;
        }

        public String getIsCollected() {
            return isCollected;
        }

        public String getIsOnline() {
            return isOnline;
        }

        public String getIsPtb() {
            return isPtb;
        }

        public String getNewVersion() {
            return newVersion;
        }

        public String getPic() {
            return pic;
        }

        public String getPoundage() {
            return poundage;
        }

        public String getPunchStatus() {
            return punchStatus;
        }

        public String getRewardRateWhenChargeA() {
            return rewardRateWhenChargeA;
        }

        public String getSize() {
            return size;
        }

        public String getSysType() {
            return sysType;
        }

        public String getTopicId() {
            return topicId;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getVersion() {
            return version;
        }

        /**
         * Setters store any value given, null included, without validation.
         */
        public void setApkname(String apkname) {
            this.apkname = apkname;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setCateId(String cateId) {
            this.cateId = cateId;
        }

        public void setDownloadCount(int downloadCount) {
            this.downloadCount = downloadCount;
        }

        public void setDownurl(String downurl) {
            this.downurl = downurl;
        }

        public void setFirst(String first) {
            this.first = first;
        }

        public void setGame(String game) {
            this.game = game;
        }

        public void setGameStar(String gameStar) {
            this.gameStar = gameStar;
        }

        public void setGiftPackCount(String giftPackCount) {
            this.giftPackCount = giftPackCount;
        }

        public void setHaveGiftPack(String haveGiftPack) {
            this.haveGiftPack = haveGiftPack;
        }

        public void setInitPackage(String initPackage) {
            this.initPackage = initPackage;
        }

        public void setInstru(String instru) {
            this.instru = instru;
        }

        public void setIsCollected(String isCollected) {
            this.isCollected = isCollected;
        }

        public void setIsOnline(String isOnline) {
            this.isOnline = isOnline;
        }

        public void setIsPtb(String isPtb) {
            this.isPtb = isPtb;
        }

        public void setNewVersion(String newVersion) {
            this.newVersion = newVersion;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPoundage(String poundage) {
            this.poundage = poundage;
        }

        public void setPunchStatus(String punchStatus) {
            this.punchStatus = punchStatus;
        }

        public void setRewardRateWhenChargeA(String rewardRateWhenChargeA) {
            this.rewardRateWhenChargeA = rewardRateWhenChargeA;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public void setSysType(String sysType) {
            this.sysType = sysType;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
