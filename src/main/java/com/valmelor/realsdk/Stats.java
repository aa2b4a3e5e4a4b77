/*
 * Routes app lifecycle, registration and payment events to one analytics backend that is chosen
 * when the class loads. The private constructor tries to instantiate two implementation classes by
 * name and keeps whichever loads last. Each static method forwards to that backend, and does
 * nothing when neither class could be loaded, so callers need no guard.
 */
package com.valmelor.realsdk;

import android.app.Activity;
import android.content.Context;

import com.valmelor.sdk.stats.KYSDKStats;

public class Stats {

    private static final String TEA_CLASS_NAME = "com.valmelor.sdk.stats.tea.TeaStatsImpl";

    private static final String GDT_CLASS_NAME = "com.valmelor.sdk.stats.gdt.GDTStatsImpl";

    /**
     * Built eagerly on first use of the class, so the backend is chosen once, before any static
     * method runs.
     */
    private static Stats sInstance = new Stats();

    private KYSDKStats mStatsImpl;

    public static void init(Context context) {
        if (sInstance.mStatsImpl != null) {
            sInstance.mStatsImpl.init(context);
        }
    }

    public static void appStart() {
        if (sInstance.mStatsImpl != null) {
            sInstance.mStatsImpl.onAppStart();
        }
    }

    public static void register() {
        if (sInstance.mStatsImpl != null) {
            sInstance.mStatsImpl.onRegister();
        }
    }

    public static void pay(int price) {
        if (sInstance.mStatsImpl != null) {
            sInstance.mStatsImpl.onPay(price);
        }
    }

    public static void onResume(Activity activity) {
        if (sInstance.mStatsImpl != null) {
            sInstance.mStatsImpl.onGameResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (sInstance.mStatsImpl != null) {
            sInstance.mStatsImpl.onGamePause(activity);
        }
    }

    private Stats() {
        try {
            // newInstance needs a public no-argument constructor. A missing class, a failed
            // construction or a class that does not implement KYSDKStats is caught and printed,
            // which leaves the earlier choice, or null, in place.
            Class gdtStats = Class.forName(GDT_CLASS_NAME);
            if (gdtStats != null) {
                mStatsImpl = (KYSDKStats) gdtStats.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 两个实现都存在时，后加载的 Tea 实现会覆盖 GDT 实现
        try {
            Class teaStats = Class.forName(TEA_CLASS_NAME);
            if (teaStats != null) {
                mStatsImpl = (KYSDKStats) teaStats.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
