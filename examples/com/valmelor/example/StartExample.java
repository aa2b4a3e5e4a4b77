/*
 * Runs ExampleGameActivity through create, start and resume against a local SdkServer, then opens
 * the screen the SDK started as a LoginActivity. It waits for that screen's loading layout to hide
 * and prints which login page is visible.
 */
package com.valmelor.example;

import android.content.Intent;
import android.view.View;

import com.valmelor.realsdk.R;
import com.valmelor.realsdk.ui.LoginActivity;
import com.valmelor.sdkserver.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the example game under Robolectric, with the stand-in server, and prints what the SDK
 * did: its callbacks and the login screen's page.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        SdkServer server = SdkServer.start("example-app-key");
        System.out.println("stand-in server: " + server.baseUrl());
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // The intent the SDK started from the game; if none was started this is null and the next
        // line fails.
        Intent next = Shadows.shadowOf(game).getNextStartedActivity();
        System.out.println("screen opened: " + next.getComponent().getClassName());
        // Building LoginActivity from that intent hands it the SDK's extras.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, next).setup();
        View init = login.get().findViewById(R.id.loginInitLayout);
        // Polls at most 100 times, 50 ms apart (about 5 seconds), idling the main looper each time
        // so work posted to the UI thread can run.
        for (int i = 0; i < 100 && init.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        int[] pages = {R.id.autoLoginPage, R.id.norLoginPage, R.id.norRegistPage, R.id.misPawdPage, R.id.mobLoginPage};
        for (int page : pages) {
            if (login.get().findViewById(page).getVisibility() == View.VISIBLE) {
                System.out.println("login screen page: " + login.get().getResources().getResourceEntryName(page));
            }
        }
        server.stop();
    }
}
