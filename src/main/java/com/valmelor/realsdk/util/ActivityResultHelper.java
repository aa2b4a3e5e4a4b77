/*
 * Gives the account pages one static entry point for forwarding onActivityResult's request code,
 * result code and data.
 */
package com.valmelor.realsdk.util;

import android.content.Intent;

/**
 * Where the account pages hand the activity results they get. None of them starts an activity
 * for a result, so no result has a taker here and each ends in this call.
 */
public class ActivityResultHelper {
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
