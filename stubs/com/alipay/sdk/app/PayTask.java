/*
 * Ignores activity and showLoading; Alipay's PayTask runs a real payment.
 */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay payment SDK (billing). It answers every payment as not paid: the user
 * cancelled (resultStatus 6001). Only a test's own call to answerPaid may make it report paid.
 */
public class PayTask {
    private static boolean paid;

    public PayTask(Activity activity) {
    }

    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    public String pay(String orderInfo, boolean showLoading) {
        return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
                : "resultStatus={6001};memo={用户取消};result={}";
    }
}
