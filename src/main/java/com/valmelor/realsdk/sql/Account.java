/*
 * Holds one account record as plain fields, with getters and setters that return the same
 * instance, so a record can be built in one chained expression.
 */
package com.valmelor.realsdk.sql;

public class Account {

	private String mobile;

	private String password;

	private String game;

	private String uuid;

	private String appid;

	private String unid;
	
	private String usid;
	
	/**
	 * Starts at zero, so a record whose setTime is never called reads as 0.
	 */
	private long time = 0L;

	public String getAppid() {
		return appid;
	}

	public String getGame() {
		return game;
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

	public String getUnid() {
		return unid;
	}

	public String getUsid() {
		return usid;
	}

	public String getUuid() {
		return uuid;
	}

	/**
	 * Each setter returns this, so calls can be chained in any order; a later call overwrites an
	 * earlier value.
	 */
	public Account setAppid(String appid) {
		this.appid = appid;
		return this;
	}

	public Account setGame(String game) {
		this.game = game;
		return this;
	}

	public Account setMobile(String mobile) {
		this.mobile = mobile;
		return this;
	}

	public Account setPassword(String password) {
		this.password = password;
		return this;
	}

	public Account setTime(long time) {
		this.time = time;
		return this;
	}

	public Account setUnid(String unid) {
		this.unid = unid;
		return this;
	}

	public Account setUsid(String usid) {
		this.usid = usid;
		return this;
	}

	public Account setUuid(String uuid) {
		this.uuid = uuid;
		return this;
	}

}
