/*
 * Gives each test a fresh server and example game, plus helpers that create accounts over plain
 * HTTP and push them into game.sdk without going through the account pages. Accounts are made on
 * the server first; login() then feeds the resulting bean to the SDK, and open() builds whichever
 * screen that login started.
 */
package com.valmelor.realsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valmelor.example.ExampleGameActivity;
import com.google.gson.Gson;
import com.valmelor.realsdk.http.bean.BeanUser;
import com.valmelor.sdkserver.InGameRoutes;
import com.valmelor.sdkserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import valmelor.mobile.framework.http.Kap;

/**
 * The stand-in server and the example game with the SDK initialised; user() registers an account
 * on the server and login() leaves the SDK as a login success does, with the session it gave out.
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
        // Consumes the activity started at launch, so open() later sees only what a test triggers.
        shadowOf(game).getNextStartedActivity(); // the login screen the example opens
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Registers an account on the server; mobile and certification are the client's view of it. */
    protected BeanUser.DataBean user(String name, String mobile, boolean certified) throws IOException {
        // The server answers register with a BeanUser whose data holds the new userid and
        // sessionid.
        BeanUser.DataBean user = post("index/register", name).getData();
        user.setMobile(mobile);
        user.setCertify(certified);
        return user;
    }

    /** Logs the account in again elsewhere: the server ends the session the user holds. */
    protected String supersede(BeanUser.DataBean user) throws IOException {
        // Returns the fresh session id; the bean passed in still holds its old one.
        return post("index/login", user.getUsername()).getData().getSessionid();
    }

    private BeanUser post(String path, String name) throws IOException {
        Request request = new Request.Builder().url(server.baseUrl() + "/" + path)
                .post(new FormBody.Builder().add("username", name).add("password", "secret1").build()).build();
        // Uses a plain OkHttpClient rather than the SDK's; every account gets the password
        // secret1.
        return new Gson().fromJson(new OkHttpClient().newCall(request).execute().body().string(), BeanUser.class);
    }

    protected void login(BeanUser.DataBean user) {
        // The bean is stored under userinfo before the success call, and its session id is passed
        // as the user token.
        game.sdk.put("userinfo", user);
        game.sdk.callLoginSuccess(new Kap().putUserId(user.getUserid())
                .putUserToken(user.getSessionid()).put("username", user.getUsername()).build());
    }

    /** Creates the screen the game was last asked to start, which must be of this type. */
    protected <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The started intent is passed on, so its extras reach the new screen; reading it consumes
        // it, so each start can be opened only once.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
