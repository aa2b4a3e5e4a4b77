package valmelor.mobile.framework.internal;

import android.app.Activity;
import android.content.Intent;

import com.didi.virtualapk.Systems;

import java.util.HashMap;
import java.util.Map;

import valmelor.mobile.framework.callback.Callback;

/**
 * Stand-in for the host framework's DelegateSdk, the base of a plug-in SDK: it keeps the game's
 * activity and callback, a key/value store shared with the plug-in's screens, and the logged-in
 * user.
 */
public abstract class DelegateSdk {
    private Activity activity;
    private Callback callback;
    private final Map<String, Object> values = new HashMap<>();
    private String userId;
    private String userName;
    private String session;

    public void init(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        Systems.setContext(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    public Callback getCallback() {
        return callback;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void setUser(String userId, String userName, String session) {
        this.userId = userId;
        this.userName = userName;
        this.session = session;
    }

    public boolean isLogined() {
        return userId != null && session != null;
    }

    public void logout() {
        setUser(null, null, null);
    }

    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    public void callLoginCanceled() {
        callback.onLoginCanceled();
    }

    public void callPayCanceled() {
        callback.onPayCanceled();
    }
}
