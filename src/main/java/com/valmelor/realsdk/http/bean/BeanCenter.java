/*
 * Gson model of a reply whose data object combines one user block with a list of games. The user
 * block in turn nests a KefuBean, and each game entry is a GameBean with the same keys as
 * BeanGame.DataBean apart from "amount". Callers read result and error first, then go through data
 * to userinfo and gamelist. Any level is null when the reply omits its key, so each hop needs a
 * null check.
 */
package com.valmelor.realsdk.http.bean;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class BeanCenter {

    /**
     * Gson leaves this at 0 when the reply carries no "result" key, so a missing code and a
     * literal 0 look the same.
     */
    @SerializedName("result")
    private int result;
    @SerializedName("data")
    private DataBean data;
    /**
     * Null unless the reply includes an "error" key.
     */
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
         * Null when the reply has no "userinfo" object, even if "gamelist" is present.
         */
        @SerializedName("userinfo")
        private UserBean userinfo;
        /**
         * Gson builds the list from a JSON array; an absent key leaves null while [] gives an
         * empty list, so callers must handle both before iterating.
         */
        @SerializedName("gamelist")
        private List<GameBean> gamelist;

        public List<GameBean> getGamelist() {
            return gamelist;
        }

        public UserBean getUserinfo() {
            return userinfo;
        }

        public void setGamelist(List<GameBean> gamelist) {
            this.gamelist = gamelist;
        }

        public void setUserinfo(UserBean userinfo) {
            this.userinfo = userinfo;
        }
    }

    /**
     * Nested inside UserBean under the "kefu" key; its two fields are package-private, but Gson
     * still fills them by reflection.
     */
    public static class KefuBean{

        @SerializedName("title")
        String title;
        /**
         * The JSON key "weixin" lands in a field named number, so code reading this value goes
         * through getNumber; searching for the key name alone will not find it.
         */
        @SerializedName("weixin")
        String number;

        public String getNumber() {
            return number;
        }

        public String getTitle() {
            return title;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }


    /**
     * Holds the figures returned under "userinfo"; amount and the unread count arrive as text
     * rather than numbers.
     */
    public static class UserBean {

        /**
         * Text, so callers must parse it before doing arithmetic; Gson's string reader also
         * accepts a bare JSON number here and keeps its text, e.g. 12.5 becomes "12.5".
         */
        @SerializedName("amount")
        private String amount;
        /**
         * Stored as text, so testing for unread messages means parsing it; "0" is a non-empty
         * string and would pass an emptiness check.
         */
        @SerializedName("unread_message")
        private String unreadMessage;
        @SerializedName("kefu")
        private KefuBean kefu;

        public String getAmount() {
            return amount;
        }

        public KefuBean getKefu() {
            return kefu;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        /**
         * Getter and setter keep the JSON key's underscore spelling while the field uses camel
         * case; renaming them affects callers only, not parsing.
         */
        public String getUnread_message() {
            return unreadMessage;
        }

        public void setUnread_message(String unreadMessage) {
            this.unreadMessage = unreadMessage;
        }

        /**
         * The false initializer is what a reply without "first_edit_pwd" yields; only JSON true,
         * or a string that Boolean.parseBoolean reads as true, sets it.
         */
        @SerializedName("first_edit_pwd")
        private  boolean firstEditPwd = false;
        /**
         * Only accessor for the flag; there is no setter, so its value comes from parsing alone.
         */
        public boolean isFirstEditPawd() {
            return firstEditPwd;
        }
    }

    /**
     * One entry of the game list; every field is text except downloadCount, so numeric-looking
     * values such as size or version need explicit parsing.
     */
    public static class GameBean {

        @SerializedName("appid")
        private String appid;
        @SerializedName("apkname")
        private String apkname;
        @SerializedName("game")
        private String game;
        @SerializedName("type_name")
        private String typeName;
        @SerializedName("pic")
        private String pic;
        @SerializedName("instru")
        private String instru;
        /**
         * Kept as the server's text and returned unchanged; no conversion to a number happens
         * here.
         */
        @SerializedName("size")
        private String size;
        @SerializedName("downurl")
        private String downurl;
        @SerializedName("new_version")
        private String newVersion;
        @SerializedName("topic_id")
        private String topicId;
        @SerializedName("have_gift_pack")
        private String haveGiftPack;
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
         * Flag-like keys such as "is_online", "is_ptb" and "is_collected" are strings, so checks
         * compare text; Gson turns a JSON boolean here into "true" or "false" and a number into
         * its digits.
         */
        @SerializedName("is_online")
        private String isOnline;
        @SerializedName("is_ptb")
        private String isPtb;
        @SerializedName("sys_type")
        private String sysType;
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
         * The only int in this class: a missing key leaves 0, and a value Gson cannot read as a
         * whole number makes it reject the entire reply.
         */
        @SerializedName("download_count")
        private int downloadCount;

        /**
         * Accessors below are plain reads and writes; nothing trims, validates or defaults values,
         * so null comes back for any key the reply left out.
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
         * Setters store whatever they receive, null included, with no checks.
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
