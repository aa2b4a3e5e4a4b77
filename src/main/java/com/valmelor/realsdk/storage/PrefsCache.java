/*
 * Wraps one SharedPreferences file holding plain int and string values and two flags for the
 * bind-mobile prompt. One flag lasts for good; the other lasts only for the calendar week it was
 * set in. getInstance returns the most recently constructed cache and is null until one exists.
 */
package com.valmelor.realsdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * The older SDK's preferences, created by GameSdkDelegate.init. The market flag (1 market channel,
 * 2 not, 0 not known yet) is kept for this process only, so each launch asks the update check again.
 */
public class PrefsCache {
    private static PrefsCache instance;
    private final SharedPreferences prefs;
    private int market;

    public PrefsCache(Context context) {
        // Taking the application context means the cache keeps no reference to the context that
        // was passed in.
        prefs = context.getApplicationContext().getSharedPreferences("sdk_prefs", Context.MODE_PRIVATE);
        // Each construction replaces the shared instance.
        instance = this;
    }

    public static PrefsCache getInstance() {
        return instance;
    }

    public int getMarket() {
        return market;
    }

    public void saveMarket(int market) {
        this.market = market;
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background, but reads made right after it already see the
        // new value.
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** The bind-mobile prompt is not to be shown again. */
    public void markNoTip() {
        prefs.edit().putBoolean("no_tip", true).apply();
    }

    public boolean noTip() {
        return prefs.getBoolean("no_tip", false);
    }

    /** Whether markNoTipThisWeek was asked in the current week. */
    public boolean noTipThisWeek() {
        Calendar asked = Calendar.getInstance(), now = Calendar.getInstance();
        // A week that was never marked reads as 0, the start of 1970. Its year never matches the
        // current one, so the result is false.
        asked.setTimeInMillis(prefs.getLong("no_tip_week", 0));
        // Year and week must both match, and WEEK_OF_YEAR follows the default locale's first day
        // of week. For example, a mark set on a Monday holds until the locale's next week begins.
        return asked.get(Calendar.YEAR) == now.get(Calendar.YEAR) && asked.get(Calendar.WEEK_OF_YEAR) == now.get(Calendar.WEEK_OF_YEAR);
    }

    /** The notice is not to be shown again this week: the time it was asked. */
    public void markNoTipThisWeek() {
        prefs.edit().putLong("no_tip_week", System.currentTimeMillis()).apply();
    }
}
