/*
 * Builds the example game activity through its full setup and checks what its start-up leaves
 * behind: the recorded init callback, the settings the SDK stores, and a started login screen.
 */
package com.valmelor.realsdk;

import static org.junit.Assert.assertEquals;

import com.valmelor.example.ExampleGameActivity;
import com.valmelor.realsdk.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class YDelegateSdkTest {

    @Test
    public void initStoresTheGameSettingsAndReportsSuccess() {
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();

        assertEquals(Collections.singletonList("onInitSuccess"), game.callbacks);
        assertEquals("1001", game.sdk.get("appId"));
        assertEquals("example-app-key", game.sdk.get("appKey"));
        assertEquals("1", game.sdk.get("channelId"));
    }

    @Test
    public void loginOpensTheLoginScreen() {
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();

        // getNextStartedActivity returns the first intent the game fired during setup, so the
        // game's start-up must already have asked for a login.
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
