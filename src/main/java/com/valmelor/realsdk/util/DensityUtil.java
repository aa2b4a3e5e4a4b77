/*
 * Static helpers: an orientation for starting pages, dp-to-pixel conversion by the system display
 * density, and pairs of input filters. Each pair keeps only allowed characters and caps the
 * length. Several methods are aliases of one another, each ending in the same implementation.
 */
package com.valmelor.realsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Screen sizes and orientation, and the input filters of the account forms.
 */
public class DensityUtil {

    /** The page orientation that matches the activity now: 1 portrait, 0 landscape (ActivityInfo's values). */
    public static int screenOrientation(Activity activity) {
        // Anything other than landscape, including an undefined configuration, counts as portrait.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static int getScreenOrientation(Activity activity) {
        return screenOrientation(activity);
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 10dp at density 1.5 is 15 + 0.5 =
        // 15.5, cast to 15; at 2.625 it is 26.25 + 0.5, cast to 26. The density is the system's,
        // not the app's resources'.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static InputFilter[] mobileFilters(Context context) {
        // A mobile field accepts only digits, 11 at most.
        return codeFilters(context, 11);
    }

    public static InputFilter[] codeFilters(Context context, int length) {
        return filters("[0-9]", length);
    }

    public static InputFilter[] nameFilters(Context context) {
        // Usernames accept ASCII letters, digits and underscore, up to 16 characters.
        return filters("[A-Za-z0-9_]", 16);
    }

    public static InputFilter[] passwordFilters(Context context, int length) {
        // \S drops any whitespace character and keeps everything else.
        return filters("\\S", length);
    }

    /** Keeps the characters that match allowed, and at most length of them. */
    private static InputFilter[] filters(final String allowed, int length) {
        return new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    // Each typed or pasted character is tested on its own; pasting "ab c" into a
                    // password field drops the space and inserts "abc".
                    if (String.valueOf(source.charAt(i)).matches(allowed)) kept.append(source.charAt(i));
                }
                // Returning null keeps the input unchanged, as InputFilter defines. The
                // LengthFilter after this one sees the already-filtered text.
                return kept.length() == end - start ? null : kept;
            }
        }, new InputFilter.LengthFilter(length)};
    }

    /** The SIM's number, or "" when it is unknown or not allowed to be read. */
    public static String getPhoneNumber(Context context) {
        try {
            String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            // The catch also covers the SecurityException raised when phone-state permission is
            // missing.
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }
}
