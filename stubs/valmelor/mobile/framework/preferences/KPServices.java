package valmelor.mobile.framework.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.virtualapk.Systems;

/**
 * Stand-in for the host framework's shared preferences service.
 */
public class KPServices {
    public static SharedPreferences preference() {
        return Systems.getContext().getSharedPreferences("kpservices", Context.MODE_PRIVATE);
    }
}
