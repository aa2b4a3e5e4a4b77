package valmelor.mobile.framework.configuration;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.didi.virtualapk.Systems;

/**
 * Stand-in for the host framework's Configuration: the game's settings, read from the meta-data
 * of the app's manifest (VALMELOR_ID, VALMELOR_KEY, ...).
 */
public class Configuration {
    private static Configuration impl;
    private final Context context;

    private Configuration(Context context) {
        this.context = context;
    }

    public static Configuration impl() {
        if (impl == null || impl.context != Systems.getContext()) {
            impl = new Configuration(Systems.getContext());
        }
        return impl;
    }

    private Bundle metaData() {
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return data == null ? new Bundle() : data;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public int getInt(String key) {
        Object value = metaData().get(key);
        return value == null ? 0 : Integer.parseInt(value.toString());
    }

    public String getString(String key) {
        Object value = metaData().get(key);
        return value == null ? "" : value.toString();
    }

    public boolean isPortrait() {
        return context.getResources().getConfiguration().orientation
                != android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }
}
