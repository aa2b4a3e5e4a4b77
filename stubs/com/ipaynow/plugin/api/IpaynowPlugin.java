package com.ipaynow.plugin.api;

import android.content.Context;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

/**
 * Stand-in for the IPayNow payment plug-in (billing). Every payment is answered as not paid: the
 * user cancelled (02). Only a test's own call to answerPaid may make it report paid (00).
 */
public class IpaynowPlugin {
    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    private static boolean paid;
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    /**
     * Ignores payParams and answers the receiver at once, unlike the real plug-in, which first
     * runs a payment screen.
     */
    public void pay(String payParams) {
        ResponseParams result = new ResponseParams();
        result.respCode = paid ? "00" : "02";
        result.respMsg = paid ? "支付成功" : "用户取消";
        result.errorCode = "";
        if (receiver != null) receiver.onIpaynowTransResult(result);
    }
}
