/*
 * Plain mutable record of one game listing's text fields, with download_count and new_version
 * defaulting to zero.
 */
package com.valmelor.realsdk.bean;

public class Game {
    public String appid;
    public String game;
    public String pic;
    public String instru;
    public String version;
    public String size;
    public String downurl;
    public String apkname;
    public String init_package;
    public int download_count = 0;
    public String amount;
    public int new_version = 0;
}
