/*
 * Resolves the device IMEI as a string, first from a private shared-preferences entry and, when
 * that is empty, from the telephony service. getIMEI drives the lookup and calls getSimImei to
 * reach the slot-indexed getImei(int) by reflection. Lookup failures are caught, and the method
 * never returns null.
 */
package com.valmelor.realsdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 设备信息工具类
 */
public class DeviceUtils {

    private static final String PREF_NAME = "device";

    private static final String KEY_IMEI = "IMEI";

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        // A null or empty stored value counts as absent and starts the live lookup; a non-empty
        // one is returned unchanged.
        String imei = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_IMEI, null);
        if (TextUtils.isEmpty(imei)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    // API 21 and above read slot 0 through the reflected getImei(int); older
                    // devices, and those where it gives nothing, use getDeviceId().
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        imei = getSimImei(telephonyManager, 0);
                    }
                    if (imei == null) {
                        imei = telephonyManager.getDeviceId();
                    }
                }
            } catch (Exception e) {
                // Exceptions such as a missing phone-state permission are printed and leave imei
                // null, which falls through to the default below.
                e.printStackTrace();
            }
            // Ensures a non-null result when the lookup produced nothing, so callers can use the
            // value without a null check.
            if (imei == null) {
                imei = "000000000000000";
            }
        }
        return imei;
    }

    /**
     * Finds the public getImei(int) on the manager's runtime class and invokes it for slotIdx. Any
     * reflection or invocation failure, or a null result, yields null, so the caller falls back to
     * getDeviceId().
     */
    private static String getSimImei(TelephonyManager tm, int slotIdx) {
        String imei = null;
        try {
            Class telephonyClass = Class.forName(tm.getClass().getName());
            Class[] parameter = new Class[]{int.class};
            Method getImei = telephonyClass.getMethod("getImei", parameter);
            // slotIdx is boxed to an Integer to match the reflected int parameter.
            Object[] obParameter = new Object[]{slotIdx};
            Object ob_phone = getImei.invoke(tm, obParameter);
            if (ob_phone != null) {
                imei = (String) ob_phone;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

}
