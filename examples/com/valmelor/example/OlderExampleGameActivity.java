/*
 * Drives the older ISdk interface from onCreate with init and then login, and records both results
 * in one list.
 */
package com.valmelor.example;

import android.app.Activity;
import android.os.Bundle;

import com.valmelor.gamesdk.core.ISdk;
import com.valmelor.gamesdk.keep.XKLogLevel;
import com.valmelor.realsdk.GameSdkDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * An example game for the older host: it creates GameSdkDelegate, calls init (its settings from the
 * manifest) and then login, and prints each callback.
 */
public class OlderExampleGameActivity extends Activity {
    public final List<String> callbacks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ISdk sdk = new GameSdkDelegate();
        // The same print method answers both init and login, so callbacks holds both results, each
        // stored as "code data".
        sdk.init(this, null, XKLogLevel.DEBUG, true, null, "1.0", this::print);
        sdk.login(this::print);
    }

    /**
     * For example, code 4130 with data "x" is stored as the entry "4130 x".
     */
    public void print(int code, Object data) {
        callbacks.add(code + " " + data);
        System.out.println("game callback: " + code + " " + data);
    }
}
