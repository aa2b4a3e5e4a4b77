/*
 * Maps a JSON user reply onto an int result, an error string and a DataBean holding account,
 * balance, VIP and notice fields. Gson writes the private fields by their serialized names, so the
 * accessors only serve the rest of the program. When a key is absent, objects stay null, numbers
 * stay 0 and booleans stay false, apart from the two fields given initial values. Several amounts
 * arrive as strings and others as floats, so callers parse the string ones themselves.
 */
package com.valmelor.realsdk.http.bean;

import com.google.gson.annotations.SerializedName;

public class BeanUser {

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

        /**
         * Gson builds DataBean through its implicit no-argument constructor, so this initializer
         * runs and mobile reads as "" when the key is absent. An explicit JSON null still
         * overwrites it with null.
         */
        @SerializedName("mobile")
        private String mobile = "";
        /**
         * Same rule as mobile: "" only when the key is missing, null when the reply sends null.
         */
        @SerializedName("password")
        private String password = "";
        /**
         * Kept as a String, so a JSON number such as 12.5 is stored as the text "12.5" and must be
         * parsed before any arithmetic.
         */
        @SerializedName("amount")
        private String amount;
        @SerializedName("email")
        private String email;
        @SerializedName("birthday")
        private String birthday;
        @SerializedName("photo")
        private String photo;
        @SerializedName("username")
        private String username;
        @SerializedName("userid")
        private String userid;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("channel_id")
        private String channelId;
        /**
         * Stays false when the key is absent, so a missing value can't be told apart from an
         * explicit false.
         */
        @SerializedName("certify")
        private boolean certify;
        /**
         * Stored as text like amount, and separate from totalcharge below; nothing here keeps the
         * two consistent.
         */
        @SerializedName("sumchargemoney")
        private String sumchargemoney;
        @SerializedName("sessionid")
        private String sessionid;
        @SerializedName("isflbuser")
        private String isflbuser;
        /**
         * Parsed as float, so an amount like 1234567.89 keeps about seven significant digits and
         * reads back as 1234567.9.
         */
        @SerializedName("current_amount")
        private float currentAmount;
        @SerializedName("today_income")
        private float todayIncome;
        @SerializedName("had_invited_friends_count")
        private int hadInvitedFriendsCount;
        @SerializedName("had_got_extra_income")
        private float hadGotExtraIncome;
        @SerializedName("is_there_gift_pack")
        private int isThereGiftPack;
        @SerializedName("unread_message")
        private int unreadMessage;
        /**
         * This flag, isbirthday and the birthday string are filled independently; no code here
         * derives one from another.
         */
        @SerializedName("birth")
        private boolean birth;
        @SerializedName("isbirthday")
        private boolean isbirthday;

        @SerializedName("vip_grade")
        private String vipGrade; //vip等级
        /**
         * An int, so a fractional JSON value such as 5.5 makes Gson's parse fail rather than
         * truncate.
         */
        @SerializedName("vipPercent")
        private int vipPercent; //vip可获得返利
        @SerializedName("vipMoney")
        private String vipMoney; //vip充值额度
        @SerializedName("noticeboard_url")
        private String noticeboardUrl;
        @SerializedName("bindcellphone_url")
        private String bindcellphoneUrl;
        @SerializedName("totalcharge")
        private String totalcharge; //累计充值
        /**
         * An int flag that reads 0 when absent; this class does not interpret its values.
         */
        @SerializedName("isnoticeforce")
        private int isnoticeforce;

        public String getAmount() {
            return amount;
        }

        public String getBindcellphoneUrl() {
            return bindcellphoneUrl;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getChannelId() {
            return channelId;
        }

        public float getCurrentAmount() {
            return currentAmount;
        }

        public String getEmail() {
            return email;
        }

        public float getHadGotExtraIncome() {
            return hadGotExtraIncome;
        }

        public int getHadInvitedFriendsCount() {
            return hadInvitedFriendsCount;
        }

        public int getIsThereGiftPack() {
            return isThereGiftPack;
        }

        public String getIsflbuser() {
            return isflbuser;
        }

        public int getIsnoticeforce() {
            return isnoticeforce;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public String getNoticeboardUrl() {
            return noticeboardUrl;
        }

        public String getPassword() {
            return password;
        }

        public String getPhoto() {
            return photo;
        }

        public String getSessionid() {
            return sessionid;
        }

        public String getSumchargemoney() {
            return sumchargemoney;
        }

        public float getTodayIncome() {
            return todayIncome;
        }

        public String getTotalcharge() {
            return totalcharge;
        }

        public int getUnreadMessage() {
            return unreadMessage;
        }

        public String getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public String getVipGrade() {
            return vipGrade;
        }

        public String getVipMoney() {
            return vipMoney;
        }

        public int getVipPercent() {
            return vipPercent;
        }

        public boolean isBirth() {
            return birth;
        }

        public boolean isCertify() {
            return certify;
        }

        public boolean isbirthday() {
            return isbirthday;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setBindcellphoneUrl(String bindcellphoneUrl) {
            this.bindcellphoneUrl = bindcellphoneUrl;
        }

        public void setBirth(boolean birth) {
            this.birth = birth;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setCertify(boolean certify) {
            this.certify = certify;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        /**
         * Overloaded with an int version below. Java picks the int overload for an int argument
         * such as 5 and this one for 5f, and both store the same float field.
         */
        public void setCurrentAmount(float currentAmount) {
            this.currentAmount = currentAmount;
        }

        /**
         * The int is widened to float. Every int up to 16,777,216 is exact, but 16,777,217 is
         * stored as 16,777,216 because float has a 24-bit significand.
         */
        public void setCurrentAmount(int currentAmount) {
            this.currentAmount = currentAmount;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setHadGotExtraIncome(float hadGotExtraIncome) {
            this.hadGotExtraIncome = hadGotExtraIncome;
        }

        /**
         * Same widening as setCurrentAmount(int): ints past 16,777,216 may land on a neighboring
         * float.
         */
        public void setHadGotExtraIncome(int hadGotExtraIncome) {
            this.hadGotExtraIncome = hadGotExtraIncome;
        }

        public void setHadInvitedFriendsCount(int hadInvitedFriendsCount) {
            this.hadInvitedFriendsCount = hadInvitedFriendsCount;
        }

        public void setIsThereGiftPack(int isThereGiftPack) {
            this.isThereGiftPack = isThereGiftPack;
        }

        public void setIsbirthday(boolean isbirthday) {
            this.isbirthday = isbirthday;
        }

        public void setIsflbuser(String isflbuser) {
            this.isflbuser = isflbuser;
        }

        public void setIsnoticeforce(int isnoticeforce) {
            this.isnoticeforce = isnoticeforce;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setNoticeboardUrl(String noticeboardUrl) {
            this.noticeboardUrl = noticeboardUrl;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setSessionid(String sessionid) {
            this.sessionid = sessionid;
        }

        public void setSumchargemoney(String sumchargemoney) {
            this.sumchargemoney = sumchargemoney;
        }

        public void setTodayIncome(float todayIncome) {
            this.todayIncome = todayIncome;
        }

        /**
         * Same widening as setCurrentAmount(int). Both todayIncome overloads write one field, so
         * the last call wins.
         */
        public void setTodayIncome(int todayIncome) {
            this.todayIncome = todayIncome;
        }

        public void setTotalcharge(String totalcharge) {
            this.totalcharge = totalcharge;
        }

        public void setUnreadMessage(int unreadMessage) {
            this.unreadMessage = unreadMessage;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setVipGrade(String vipGrade) {
            this.vipGrade = vipGrade;
        }

        public void setVipMoney(String vipMoney) {
            this.vipMoney = vipMoney;
        }

        public void setVipPercent(int vipPercent) {
            this.vipPercent = vipPercent;
        }
    }
}
