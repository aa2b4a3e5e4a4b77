/*
 * Plain holder for an order's id, contact, status, time and amount strings.
 */
package com.valmelor.realsdk.bean;

public class Order {
    public String id;
    public String contactname;
    public String status;
    public String addtime;
    public String money;
}
