package valmelor.mobile.framework.utils;

import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Build;

import com.didi.virtualapk.Systems;

/**
 * Stand-in for the host framework's Android helpers.
 */
public class AndroidUtils {
    public static boolean isDebuggable() {
        return (Systems.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int getVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int dp(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static String getLabel() {
        ApplicationInfo info = Systems.getContext().getApplicationInfo();
        return String.valueOf(Systems.getContext().getPackageManager().getApplicationLabel(info));
    }
}
