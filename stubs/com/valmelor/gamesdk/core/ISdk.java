package com.valmelor.gamesdk.core;

import android.app.Activity;
import android.view.View;

import com.valmelor.gamesdk.keep.GameParamInfo;
import com.valmelor.gamesdk.keep.OrderInfo;
import com.valmelor.gamesdk.keep.PaymentInfo;
import com.valmelor.gamesdk.keep.XKCallback;
import com.valmelor.gamesdk.keep.XKLogLevel;

/**
 * Stand-in for the older host's SDK interface: what a game calls on the plug-in SDK it loads.
 */
public interface ISdk {
    void init(Activity activity, View view, XKLogLevel logLevel, boolean debug, GameParamInfo gameParamInfo,
              String sdkVersion, XKCallback<String> callback);

    void login(XKCallback<String> callback);

    void logout();

    void setLogoutNotifyListener(XKCallback<String> callback);

    void pay(PaymentInfo paymentInfo, XKCallback<OrderInfo> callback);

    void exitSDK(Activity activity, XKCallback<String> callback);

    void submit(String url, Object data);
}
