/*
 * Plain holder for two float amounts and a url string.
 */
package com.valmelor.realsdk.bean;

public class Income {
    public float all;
    public String url;
    public float yesterday;
}
