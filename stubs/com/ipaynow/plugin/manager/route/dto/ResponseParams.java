package com.ipaynow.plugin.manager.route.dto;

/**
 * Stand-in for the IPayNow plug-in's result: respCode 00 paid, 01 failed, 02 cancelled.
 */
public class ResponseParams {
    public String respCode;
    public String respMsg;
    public String errorCode;
}
