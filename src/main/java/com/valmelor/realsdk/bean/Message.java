/*
 * Plain mutable record of one message; isread, desc and content default to empty strings rather
 * than null.
 */
package com.valmelor.realsdk.bean;

public class Message {
    public String id;
    public String userid;
    public String parcel_num_id;
    public String type;
    public String isread = "";
    public String status;
    public String desc = "";
    public String title;
    public String content = "";
    public String createtime;
    public String updatetime;
    public String sendid;

    public Message() {
    }
}
