/*
 * Serializable payment request holding goods name, description, amount, order id and notify URL.
 * It is built either in one step by fromString or field by field through setters, and isEmpty
 * tells callers whether all five values are present.
 */
package com.valmelor.realsdk.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class PayInfo implements Serializable {
    /**
     * A fixed serial version keeps serialized instances readable as long as the field set stays
     * the same.
     */
    private static final long serialVersionUID = -991127638620811182L;
    private String title;
    private String desc;
    private String price;
    private String orderid;
    private String notify_url;

    /**
     * Copies the five arguments in order into a new instance without checking them; call isEmpty
     * afterwards to detect a missing value.
     */
    public static PayInfo fromString(String title, String desc, String price,
                                     String orderid, String notify) {
        PayInfo payInfo = new PayInfo();
        payInfo.title = title;
        payInfo.desc = desc;
        payInfo.price = price;
        payInfo.orderid = orderid;
        payInfo.notify_url = notify;
        return payInfo;
    }

    public String getGoodsDesc() {
        return desc;
    }

    public String getGoodsName() {
        return title;
    }

    public String getNotifyUrl() {
        return notify_url;
    }

    public String getOrderId() {
        return orderid;
    }

    public String getPayAmount() {
        return price;
    }

    /**
     * True if any one of the five fields is null or empty, so only a fully filled instance returns
     * false.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(title) || TextUtils.isEmpty(desc)
                || TextUtils.isEmpty(price) || TextUtils.isEmpty(orderid)
                || TextUtils.isEmpty(notify_url);
    }

    public void setGoodsDesc(String desc) {
        this.desc = desc;
    }

    public void setGoodsName(String title) {
        this.title = title;
    }

    public void setNotifyUrl(String url) {
        this.notify_url = url;
    }

    public void setOrderId(String orderId) {
        this.orderid = orderId;
    }

    public void setPayAmount(String price) {
        this.price = price;
    }
}
