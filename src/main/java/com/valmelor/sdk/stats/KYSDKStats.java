/*
 * Defines the callbacks an analytics backend implements so the Stats facade can forward events to
 * it.
 */
package com.valmelor.sdk.stats;

import android.app.Activity;
import android.content.Context;

public interface KYSDKStats {

    void init(Context context);

    void onAppStart();

    void onRegister();

    void onPay(int price);

    void onGameResume(Activity activity);

    void onGamePause(Activity activity);

}
