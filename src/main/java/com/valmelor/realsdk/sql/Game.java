/*
 * Holds one saved login record for a game account and moves it between a SQLite row and memory.
 * fromCursor copies the cursor's current row into the fields, and toContentValue writes them back
 * under the same column keys, so the two key lists must stay in step. Setters return the same
 * instance so calls can be chained. accountSure checks typed credentials, and autoSure decides
 * whether the stored record may sign in without a password.
 */
package com.valmelor.realsdk.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Game {

    /**
     * These defaults hold until fromCursor or a setter replaces them, so a fresh record reports
     * game id "-1" and user id "0".
     */
    private String gameId = "-1";
    private String gameName = "";

    /**
     * Kept as text; only a case-insensitive "true" counts as enabled, so the default "0" means
     * off.
     */
    private String autoLogin = "0";
    private String userId = "0";
    private String userName = "";
    private String mobile = "";
    private String password = "";
    private String userToken = "";
    /**
     * Milliseconds since the epoch, as passed to Date; 0 means no time was recorded.
     */
    private long time = 0;

    private String extra1 = "";
    private String extra2 = "";
    private String extra3 = "";
    private String extra4 = "";
    private String extra5 = "";


    /**
     * Each reader looks up its column by name on the cursor's current row and throws if the column
     * is absent, so the query must select every key read in fromCursor.
     */
    private long readLong(String key, Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndexOrThrow((key)));
    }

    private String readString(String key, Cursor cursor) {
        return cursor.getString(cursor.getColumnIndexOrThrow(key));
    }

    /**
     * Turns the stored integer into text: 1 gives "true" and any other value gives "false", which
     * getAutoLogin then reads back.
     */
    private String readBoolean(String key, Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndexOrThrow((key))) == 1 ? "true" : "false";
    }

    /**
     * 检查账户和密码.
     *
     * @param account  可以为手机号或用户名
     * @param password 密码
     * @return true, 密码正确;
     * <p>
     * false, 密码错误.
     */
    public boolean accountSure(String account, String password) {
        // The account may match either the mobile or the user name, but the password must match
        // exactly.
        return password.equals(this.password)
                && (account.equals(mobile) || account.equals(userName));
    }

    /**
     * 自动登录.
     *
     * @param phoneLab    手机号中包含的部分
     * @param tokenPrefix token前二十位
     * @return true, 可自动登录;
     * <p>
     * false, 不可自动登录.
     */
    public boolean autoSure(String phoneLab, String tokenPrefix) {
        // Every check must pass: all four strings non-empty, the stored mobile containing
        // phoneLab, and the stored token starting with a prefix of exactly 20 characters, so a
        // matching 19-character prefix still fails.
        return !TextUtils.isEmpty(tokenPrefix)
                && !TextUtils.isEmpty(phoneLab)
                && !TextUtils.isEmpty(mobile)
                && !TextUtils.isEmpty(userToken)
                && mobile.contains(phoneLab)
                && tokenPrefix.length() == 20
                && userToken.startsWith(tokenPrefix);
    }

    @NotNull
    public Game fromCursor(@Nullable Cursor cursor) {
        // Overwrites every field from the current row and returns this same instance.
        this.userId = readString("uuid", cursor);
        this.userName = readString("unid", cursor);
        this.mobile = readString("mobile", cursor);
        this.password = readString("pawd", cursor);
        this.userToken = readString("token", cursor);

        this.gameName = readString("game", cursor);
        this.gameId = readString("gid", cursor);
        this.time = readLong("time", cursor);
        this.autoLogin = readBoolean("auto", cursor);

        this.extra1 = readString("extra1", cursor);
        this.extra2 = readString("extra2", cursor);
        this.extra3 = readString("extra3", cursor);
        this.extra4 = readString("extra4", cursor);
        this.extra5 = readString("extra5", cursor);
        return this;
    }

    public String getAccount() {
        // An 11-character mobile is used as the account; an empty mobile, or one of any other
        // length such as 10 characters, falls back to the user name.
        return !TextUtils.isEmpty(mobile) && mobile.length() == 11 ? mobile : userName;
    }

    public boolean getAutoLogin() {
        return !TextUtils.isEmpty(autoLogin) && autoLogin.toLowerCase().equals("true");
    }

    public String getExtra1() {
        return extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public String getExtra4() {
        return extra4;
    }

    public String getExtra5() {
        return extra5;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public long getTime() {
        return time;
    }

    public String getTimeSpan() {
        if (time > 0) {
            // Two spaces separate date and time, and the time is shown in the device's default
            // time zone; a time of 0 or below gives an empty string.
            SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd  HH:mm");
            return sdf.format(new Date(time));
        } else {
            return "";
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserToken() {
        return userToken;
    }

    public Game setAutoLogin(String autoLogin) {
        this.autoLogin = autoLogin;
        return this;
    }

    public Game setExtra1(String extra1) {
        this.extra1 = extra1;
        return this;
    }

    public Game setExtra2(String extra2) {
        this.extra2 = extra2;
        return this;
    }

    public Game setExtra3(String extra3) {
        this.extra3 = extra3;
        return this;
    }

    public Game setExtra4(String extra4) {
        this.extra4 = extra4;
        return this;
    }

    public Game setExtra5(String extra5) {
        this.extra5 = extra5;
        return this;
    }

    public Game setGameId(String gameId) {
        this.gameId = gameId;
        return this;
    }

    public Game setGameName(String gameName) {
        this.gameName = gameName;
        return this;
    }

    public Game setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public Game setPassword(String password) {
        this.password = password;
        return this;
    }

    public Game setTime(long time) {
        this.time = time;
        return this;
    }

    public Game setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Game setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public Game setUserToken(String userToken) {
        this.userToken = userToken;
        return this;
    }

    /**
     * Builds the row for an insert or update, using the same keys that fromCursor reads.
     */
    public ContentValues toContentValue() {
        ContentValues contentValues = new ContentValues();

        contentValues.put("uuid", this.userId);
        contentValues.put("unid", this.userName);
        contentValues.put("mobile", this.mobile);
        contentValues.put("pawd", this.password);
        contentValues.put("token", this.userToken);

        contentValues.put("game", this.gameName);
        contentValues.put("gid", this.gameId);
        contentValues.put("time", this.time);
        // Stores the parsed flag rather than the raw text, so "TRUE" and "true" both save as true
        // and any other text, including "0", saves as false. SQLite keeps this as 1 or 0, which
        // readBoolean turns back into "true" or "false".
        contentValues.put("auto", this.getAutoLogin());

        contentValues.put("extra1", this.extra1);
        contentValues.put("extra2", this.extra2);
        contentValues.put("extra3", this.extra3);
        contentValues.put("extra4", this.extra4);
        contentValues.put("extra5", this.extra5);


        return contentValues;
    }
}
