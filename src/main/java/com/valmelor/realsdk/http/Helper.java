package com.valmelor.realsdk.http;

import android.os.Build;
import android.util.Log;

public class Helper {

    /**
     * Logs the brand at error level on each call, then returns it.
     */
    public static String getDeviceBrand(){
        Log.e("helper",Build.BRAND);
        return Build.BRAND;
    }


}
