/*
 * Turns a text number of seconds into a date and time in the device's time zone, falling back to
 * the input when it isn't a number.
 */
package com.valmelor.realsdk.downloader.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Server times (Unix seconds as text) as "yyyy-MM-dd HH:mm"; other text stays as it is.
 */
public class TimeFormatter {
    public static String format(String seconds) {
        try {
            // Seconds times 1000 gives the milliseconds Date expects.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000));
        } catch (NumberFormatException e) {
            // Long.parseLong throws NumberFormatException for null too, so null returns an empty
            // string.
            return seconds == null ? "" : seconds;
        }
    }
}
