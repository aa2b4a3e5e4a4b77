package valmelor.mobile.support.sign;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the support library's password transport encoding: Base64 of the UTF-8 text,
 * which the server reverses.
 */
public class Password {
    public static String encode(String plain) {
        if (plain == null) return "";
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
