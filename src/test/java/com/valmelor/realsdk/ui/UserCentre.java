/*
 * Sets up, for each test, a running SDK server, a Robolectric game Activity with GameSdkDelegate
 * initialised on it, and a server account whose ids are copied into the delegate. The server is
 * stopped when the test ends. Tests pick up the activities the SDK starts with openStarted, or
 * build them directly with open, and then use page to get the fragment the ProxyActivity hosts.
 * openLogin and logInThroughTheLoginPage combine these helpers to drive the real login page from
 * start to finish.
 */
package com.valmelor.realsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.valmelor.gamesdk.keep.XKLogLevel;
import com.valmelor.gamesdk.ui.ProxyActivity;
import com.valmelor.realsdk.GameSdkDelegate;
import com.valmelor.realsdk.R;
import com.valmelor.realsdk.Wait;
import com.valmelor.realsdk.ui.account.AccountActivity;
import com.valmelor.realsdk.ui.account.LoginFragment;
import com.valmelor.sdkserver.AccountRoutes;
import com.valmelor.sdkserver.SdkServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * A test rule: the older SDK as a game runs it, with the stand-in server: a game Activity,
 * GameSdkDelegate initialised on it, and a user logged in (the state a login leaves in
 * GameSdkDelegate).
 */
public class UserCentre extends ExternalResource {
    /**
     * These public fields are filled in by before() in declaration order and read directly by the
     * tests; user holds the server's record of the account, including its password and session id.
     */
    public SdkServer server;
    public Activity game;
    public GameSdkDelegate sdk;
    public AccountRoutes.Account user;

    @Override
    protected void before() throws IOException {
        // The server has to be running before addAccount below can register the account the
        // delegate is logged in as.
        server = SdkServer.start("example-app-key");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new GameSdkDelegate();
        sdk.init(game, null, XKLogLevel.DEBUG, false, null, "485", null);
        user = server.accounts.addAccount("tester", "secret1", "13800001111");
        logIn(user);
    }

    /**
     * Copies the account's ids into the delegate without any request, so a test can switch users,
     * as the invitation test does with a second account.
     */
    public void logIn(AccountRoutes.Account user) {
        sdk.setUuid(user.userid);
        sdk.setUnid(user.username);
        sdk.setMobile(user.mobile);
        sdk.setUsid(user.sessionid);
    }

    /** GameSdkDelegate.login as a game calls it: the account page, once it has built its pages. */
    public AccountActivity openLogin() {
        // The callback ignores the result; login starts the account page from the game activity,
        // and openStarted then hosts that queued intent.
        sdk.login((code, data) -> { });
        AccountActivity login = page(openStarted(game));
        // The view pager's adapter is set some time after the page is created, so this polls until
        // it exists; callers may then look up child fragments.
        Wait.until(() -> {
            ViewPager pages = login.getView().findViewById(R.id.viewPager);
            return pages != null && pages.getAdapter() != null;
        });
        return login;
    }

    /** Signs the user in again through the login page, which saves the account and takes the server's reply. */
    public void logInThroughTheLoginPage() {
        // Clearing the session id and the game_table rows means the login page starts with no
        // session and no saved rows.
        sdk.setUsid("");
        sdk.getSqlite().getWritableDatabase().execSQL("DELETE FROM game_table");
        AccountActivity login = openLogin();
        // Only LoginFragment children get the credentials and the submit click; every other child
        // page is skipped.
        for (Fragment page : login.getChildFragmentManager().getFragments()) {
            if (!(page instanceof LoginFragment)) continue;
            ((EditText) page.getView().findViewById(R.id.loginAccount)).setText(user.username);
            ((EditText) page.getView().findViewById(R.id.loginPassword)).setText(user.password);
            page.getView().findViewById(R.id.loginSubmit).performClick();
        }
        // Each poll advances the main looper by 100 ms so that reply callbacks posted from the
        // network thread can run; the wait ends once the login page's activity is finishing.
        Wait.until(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return login.getActivity().isFinishing();
        });
    }

    /** Starts the host page for a plug-in page, as the SDK's own starts do. */
    public ActivityController<ProxyActivity> open(Class<?> page) {
        // The "sdk_plugin_class" extra names the fragment class the ProxyActivity hosts.
        return open(new Intent(game, ProxyActivity.class).putExtra("sdk_plugin_class", page.getName()));
    }

    public ActivityController<ProxyActivity> open(Intent intent) {
        // setup() takes the activity through create, start and resume, so the hosted page already
        // has a view when page() is called.
        return Robolectric.buildActivity(ProxyActivity.class, intent).setup();
    }

    /** The page the last started activity (of the game or of a page's host) hosts. */
    public ActivityController<ProxyActivity> openStarted(Activity from) {
        // getNextStartedActivity removes the intent from the queue it reads, so a second call
        // returns the next started activity, or null if there is none.
        return open(Shadows.shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(ActivityController<ProxyActivity> host) {
        // Returns null if no fragment carries the tag. The cast is unchecked, so a wrong T only
        // fails later, with a ClassCastException at the caller's assignment.
        return (T) host.get().getSupportFragmentManager().findFragmentByTag("sdk_plugin_page");
    }

    @Override
    protected void after() {
        // ExternalResource calls after() even when the test fails, so the server is stopped every
        // time.
        server.stop();
    }
}
