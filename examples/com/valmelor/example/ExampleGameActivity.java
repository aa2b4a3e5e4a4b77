/*
 * Drives YDelegateSdk from onCreate: it builds the SDK, registers one Callback whose handlers each
 * pass their own event name to print, and asks for login at once. print records each name in
 * callbacks and writes it to standard output, so a test holding the activity can read what the SDK
 * reported.
 */
package com.valmelor.example;

import android.app.Activity;
import android.os.Bundle;

import com.valmelor.realsdk.YDelegateSdk;

import java.util.ArrayList;
import java.util.List;

import valmelor.mobile.framework.callback.Callback;

/**
 * An example game: it creates the SDK, calls init and then login, and prints each callback.
 */
public class ExampleGameActivity extends Activity {
    /**
     * Filled in arrival order by print; public so a test holding the activity can read it.
     */
    public final List<String> callbacks = new ArrayList<>();
    public YDelegateSdk sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdk = new YDelegateSdk();
        sdk.init(this, new Callback() {
            @Override
            public void onInitSuccess() {
                print("onInitSuccess");
            }

            @Override
            public void onLoginSuccess() {
                print("onLoginSuccess");
            }

            @Override
            public void onLoginCanceled() {
                print("onLoginCanceled");
            }

            @Override
            public void onLogout() {
                print("onLogout");
            }

            @Override
            public void onPayCanceled() {
                print("onPayCanceled");
            }

            @Override
            public void onExitSuccess() {
                print("onExitSuccess");
            }

            @Override
            public void onExitCanceled() {
                print("onExitCanceled");
            }
        });
        // Called right after init returns, without waiting for onInitSuccess.
        sdk.login();
    }

    private void print(String callback) {
        callbacks.add(callback);
        System.out.println("game callback: " + callback);
    }
}
