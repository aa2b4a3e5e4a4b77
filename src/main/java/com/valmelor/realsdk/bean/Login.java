/*
 * Holds a logged-in account's profile and session values, mostly behind read-only getters. Only
 * the password can be changed through a method, and two flags are computed from stored fields
 * rather than kept as booleans.
 */
package com.valmelor.realsdk.bean;

import android.text.TextUtils;

public class Login {
    private String mobile;
    private String photo;
    private String email;
    private String password;
    private String nickname;
    private String isflbuser;
    private String sessionid;
    private String username;
    private String userid;
    public String vip_grade;
    public float current_amount;
    public float totalcharge;
    public int unread_message;
    public boolean certify;
    public boolean birth;
    public int isnoticeforce;
    private int is_there_gift_pack;
    private String amount;
    private String channel_id;
    private String noticeboard_url;
    private String bindcellphone_url;

    public Login() {
    }

    /**
     * True only when isflbuser is exactly "1"; null, empty or any other value gives false. The
     * emptiness check runs first, so a null field never reaches equals.
     */
    public boolean getChannel() {
        return !TextUtils.isEmpty(isflbuser) && isflbuser.equals("1");
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getPassword() {
        return this.password;
    }

    public String getPhoto() {
        return this.photo;
    }

    /**
     * Getter and field names differ: getUnid returns username, getUsid returns sessionid and
     * getUuid returns userid.
     */
    public String getUnid() {
        return this.username;
    }

    public String getUsid() {
        return this.sessionid;
    }

    public String getUuid() {
        return this.userid;
    }

    /**
     * Any positive count means a gift pack exists; zero (the default) or a negative value gives
     * false.
     */
    public boolean haveGift() {
        return this.is_there_gift_pack > 0;
    }

    public String mobileBindUrl() {
        return this.bindcellphone_url;
    }

    public String notifyMsgUrl() {
        return this.noticeboard_url;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
