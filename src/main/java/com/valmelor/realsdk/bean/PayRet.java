/*
 * Payload of queryPayResult; the reply's status field lands in status.
 */
package com.valmelor.realsdk.bean;

/**
 * The server's state of an order; "succ" means paid.
 */
public class PayRet {
    public String status;
}
