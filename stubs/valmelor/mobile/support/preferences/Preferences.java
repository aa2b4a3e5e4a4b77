package valmelor.mobile.support.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import valmelor.mobile.support.preferences.annotation.CONFIG;
import valmelor.mobile.support.preferences.annotation.READ;
import valmelor.mobile.support.preferences.annotation.WRITE;

/**
 * Stand-in for the support library's typed preferences: an interface annotated with CONFIG, READ
 * and WRITE becomes a proxy over the named SharedPreferences file.
 */
public class Preferences {
    private final Context context;

    private Preferences(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> type) {
        SharedPreferences preferences = context.getSharedPreferences(
                type.getAnnotation(CONFIG.class).name(), Context.MODE_PRIVATE);
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> invoke(preferences, method, args));
    }

    private static Object invoke(SharedPreferences preferences, Method method, Object[] args) {
        READ read = method.getAnnotation(READ.class);
        if (read != null) {
            Object fallback = args[0];
            if (fallback instanceof Boolean) return preferences.getBoolean(read.value(), (Boolean) fallback);
            if (fallback instanceof Integer) return preferences.getInt(read.value(), (Integer) fallback);
            if (fallback instanceof Long) return preferences.getLong(read.value(), (Long) fallback);
            if (fallback instanceof Float) return preferences.getFloat(read.value(), (Float) fallback);
            return preferences.getString(read.value(), (String) fallback);
        }
        WRITE write = method.getAnnotation(WRITE.class);
        if (write != null) {
            SharedPreferences.Editor editor = preferences.edit();
            Object value = args[0];
            if (value instanceof Boolean) editor.putBoolean(write.value(), (Boolean) value);
            else if (value instanceof Integer) editor.putInt(write.value(), (Integer) value);
            else if (value instanceof Long) editor.putLong(write.value(), (Long) value);
            else if (value instanceof Float) editor.putFloat(write.value(), (Float) value);
            else editor.putString(write.value(), (String) value);
            if (write.sync()) editor.commit();
            else editor.apply();
            return null;
        }
        throw new UnsupportedOperationException(method.getName());
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Preferences build() {
            return new Preferences(context);
        }
    }
}
