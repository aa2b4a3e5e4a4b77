/*
 * Starts OlderExampleGameActivity against a local SdkServer and reads only the intent the SDK
 * started; the requested page itself is never built here.
 */
package com.valmelor.example;

import android.content.Intent;

import com.valmelor.sdkserver.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * Starts the older host's example game under Robolectric, with the stand-in server, and prints
 * what the SDK did: its callbacks, and the page the host's ProxyActivity was asked to open.
 */
@RunWith(RobolectricTestRunner.class)
public class StartOlderExample {

    @Test
    public void run() throws Exception {
        SdkServer server = SdkServer.start("example-app-key");
        System.out.println("stand-in server: " + server.baseUrl());
        // setup runs onCreate, so init and login have already been called when it returns.
        OlderExampleGameActivity game = Robolectric.buildActivity(OlderExampleGameActivity.class).setup().get();
        // Null if the SDK started nothing, in which case the print below fails.
        Intent next = Shadows.shadowOf(game).getNextStartedActivity();
        System.out.println("screen opened: " + next.getComponent().getClassName()
                + " with page " + next.getStringExtra("sdk_plugin_class"));
        server.stop();
    }
}
