package com.valmelor.realsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valmelor.example.ExampleGameActivity;
import com.valmelor.realsdk.http.bean.BeanUser;
import com.valmelor.sdkserver.InGameRoutes;
import com.valmelor.sdkserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.IOException;

import valmelor.mobile.framework.http.Kap;

/**
 * The stand-in server and the example game with the SDK initialised; login() leaves the SDK as a
 * login success does, with a session the server gave out.
 */
public abstract class InGame {
    protected SdkServer server;
    protected InGameRoutes routes;
    protected ExampleGameActivity game;

    @Before
    public void startGame() throws IOException {
        server = SdkServer.start("example-app-key");
        routes = InGameRoutes.of(server);
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        shadowOf(game).getNextStartedActivity(); // the login screen the example opens
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static BeanUser.DataBean user(String userId, String mobile, boolean certified) {
        BeanUser.DataBean user = new BeanUser.DataBean();
        user.setUserid(userId);
        user.setSessionid("session-" + userId);
        user.setUsername("player" + userId);
        user.setMobile(mobile);
        user.setCertify(certified);
        return user;
    }

    protected void login(BeanUser.DataBean user) {
        routes.session(user.getUserid(), user.getSessionid());
        game.sdk.put("userinfo", user);
        game.sdk.callLoginSuccess(new Kap().putUserId(user.getUserid())
                .putUserToken(user.getSessionid()).put("username", user.getUsername()).build());
    }

    /** Creates the screen the game was last asked to start, which must be of this type. */
    protected <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
