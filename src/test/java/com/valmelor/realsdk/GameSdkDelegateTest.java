/*
 * Drives the SDK's public entry points inside Robolectric against a local SdkServer: init, login,
 * logout, pay, exit, submit, the heartbeat and the float button. Before each test the server
 * starts, an SDK update is published, and OlderExampleGameActivity launches, and its setup
 * initialises the shared default SDK. The game's print method records each result as "code data"
 * in game.callbacks. Network answers arrive off the main thread, so tests poll with Wait.until
 * while moving the main looper's clock on to fire timers.
 */
package com.valmelor.realsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.valmelor.example.OlderExampleGameActivity;
import com.valmelor.gamesdk.keep.GameParamInfo;
import com.valmelor.gamesdk.keep.PaymentInfo;
import com.valmelor.gamesdk.keep.XKLogLevel;
import com.valmelor.gamesdk.ui.ProxyActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valmelor.realsdk.retrofit.ApiFactory;
import com.valmelor.realsdk.storage.PrefsCache;
import com.valmelor.realsdk.ui.account.AccountActivity;
import com.valmelor.realsdk.ui.pay.PayActivity;
import com.valmelor.sdkserver.OlderSdkRoutes;
import com.valmelor.sdkserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class GameSdkDelegateTest {
    private SdkServer server;
    private OlderExampleGameActivity game;
    private GameSdkDelegate sdk;

    @Before
    public void startGame() throws Exception {
        // The key the server is started with comes back from sdk.game().getAppKey() after init.
        server = SdkServer.start("example-app-key");
        // Published before the game launches, so init's update request finds build 486; the init
        // test then looks for this APK URL in the saved list.
        OlderSdkRoutes.publishUpdate("com.valmelor.realsdk", 486, "http://127.0.0.1/sdk-486.apk");
        // setup() takes the activity through create, start and resume, which is when the SDK
        // initialises and asks for login.
        game = Robolectric.buildActivity(OlderExampleGameActivity.class).setup().get();
        sdk = GameSdkDelegate.defaultSDK();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Logs in as the presenters do, with an account and session the server gave out. */
    private void logIn() throws Exception {
        // Registers through the one-click endpoint with the SDK's own HTTP client, skipping the
        // account pages, and takes userid and sessionid from the answer's data object.
        Response answer = ApiFactory.client().newCall(new Request.Builder()
                .url(server.baseUrl() + "/index/oneclick_playgame_register")
                .post(new FormBody.Builder().add("password", "secret1").build()).build()).execute();
        JsonObject user = JsonParser.parseString(answer.body().string()).getAsJsonObject().getAsJsonObject("data");
        sdk.setUuid(user.get("userid").getAsString());
        sdk.setUsid(user.get("sessionid").getAsString());
    }

    private String lastCallback() {
        return game.callbacks.get(game.callbacks.size() - 1);
    }

    private void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling runs what the click posted to the main thread, such as the listener call.
        shadowMainLooper().idle();
    }

    private List<SdkServer.Request> pings(String start) {
        List<SdkServer.Request> pings = server.received("index/hangout_8m");
        // Keeps only the heartbeat requests whose isstarttime matches: the tests pass "1" for the
        // start ping and "0" for the end ping.
        pings.removeIf(request -> !request.get("isstarttime").equals(start));
        return pings;
    }

    /** The heartbeat's timer starts once the server has answered the start ping, and stops on the end one. */
    private void waitForHeartbeatTimer(boolean running) {
        // Relational binds before equality, so this reads (next task time > 0) == running; the
        // time is zero while nothing is scheduled on the main looper.
        Wait.until(() -> shadowMainLooper().getNextScheduledTaskTime().toMillis() > 0 == running);
    }

    @Test
    public void initTakesTheManifestSettingsAndSavesTheUpdateList() {
        assertEquals("4096 SDK更新成功!", game.callbacks.get(0));
        assertEquals("1001", sdk.game().getAppId());
        assertEquals("example-app-key", sdk.game().getAppKey());
        assertEquals("0001", sdk.game().getChannelId());
        assertNotNull(PrefsCache.getInstance());
        assertNotNull(sdk.getSqlite());
        // The update list is saved only after the server answers, so the test waits for the stored
        // text to mention the published APK.
        Wait.until(() -> game.getSharedPreferences("sdk_prefs", Context.MODE_PRIVATE)
                .getString("updates", "").contains("sdk-486.apk"));
        // The update request reports version 485, one below the published build.
        assertEquals("485", server.received("index/sdk_updates").get(0).get("version"));
    }

    @Test
    public void initKeepsWhatTheGameGivesAndFillsTheBlanks() {
        GameParamInfo param = new GameParamInfo();
        param.setAppId("7");
        param.setChannelId("77");
        GameSdkDelegate own = new GameSdkDelegate();
        // No view and no listener: the appId and channelId from param must survive, while the
        // missing app key is filled in.
        own.init(game, null, XKLogLevel.DEBUG, false, param, "1.0", null);

        assertEquals("7", own.game().getAppId());
        assertEquals("77", own.game().getChannelId());
        assertEquals("example-app-key", own.game().getAppKey());

        // Second init, now with a view; idling past its removal shows that a null listener is
        // tolerated.
        own.init(game, new View(game), XKLogLevel.DEBUG, false, param, "1.0", null);
        shadowMainLooper().idleFor(Duration.ofSeconds(4)); // the init view goes; there is no callback to call
    }

    @Test
    public void loginOpensTheAccountPageUnlessAUserIsLoggedIn() throws Exception {
        // Launching the game already asked for login: the started ProxyActivity names
        // AccountActivity in its sdk_plugin_class extra.
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(ProxyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AccountActivity.class.getName(), next.getStringExtra("sdk_plugin_class"));

        logIn();
        sdk.login(game::print);
        // Once a user is set, login answers at once instead of opening a page.
        assertEquals("4134 用户已经登录", lastCallback());
    }

    @Test
    public void logoutClearsTheUserAndTellsTheListenerOnce() throws Exception {
        sdk.setLogoutNotifyListener(game::print);
        logIn();
        sdk.logout();
        assertEquals("4132 退出登录成功!", lastCallback());
        // The concatenation is empty only if both values are empty strings; a null would print as
        // "null".
        assertEquals("", sdk.getUuidReal() + sdk.getUsid());

        int count = game.callbacks.size();
        sdk.logout();
        // A second logout, with no user left, must not call the listener again.
        assertEquals(count, game.callbacks.size());
    }

    @Test
    public void payNeedsALoginAndAnOrderThenOpensThePayPage() throws Exception {
        PaymentInfo order = new PaymentInfo("金币", "100 金币", "6.00", "order-1", "http://game/notify", null);
        sdk.pay(order, game::print);
        // Without a login the answer is 4129, with null data.
        assertEquals("4129 null", lastCallback());

        logIn();
        sdk.pay(null, game::print);
        // Logged in but with no order, the answer is 4147, again with null data.
        assertEquals("4147 null", lastCallback());

        // Drops the login page started at launch, so the next started activity is the one pay
        // opens.
        shadowOf(game).clearNextStartedActivities();
        sdk.pay(order, game::print);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(ProxyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PayActivity.class.getName(), next.getStringExtra("sdk_plugin_class"));
        // The order reaches the page as the parcelable extra sdk_pay_info.
        assertEquals("order-1", ((PaymentInfo) next.getParcelableExtra("sdk_pay_info")).getOrderId());
    }

    @Test
    public void exitOnTheMarketChannelAsksWithTheHostDialog() {
        sdk.setMarketChannel(true);
        sdk.exitSDK(game, game::print);
        click(AlertDialog.BUTTON_POSITIVE);
        // On a market channel, the positive button gives 4112 and the negative one 4113, each with
        // empty data.
        assertEquals("4112 ", lastCallback());

        sdk.exitSDK(game, game::print);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("4113 ", lastCallback());
    }

    @Test
    public void exitElsewhereOffersTheCompanionAppAndAnswersEachCaller() {
        sdk.exitSDK(game, game::print);
        click(AlertDialog.BUTTON_POSITIVE);
        // Elsewhere the buttons are reversed: positive gives 4113 and negative gives 4112.
        assertEquals("4113 ", lastCallback());

        String[] second = new String[1];
        // A separate listener checks that each exitSDK call answers its own caller.
        sdk.exitSDK(game, (code, data) -> second[0] = code + " " + data);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("4112 ", second[0]);

        sdk.exitSDK(game, game::print);
        click(AlertDialog.BUTTON_NEUTRAL);
        // The neutral button also answers 4113 and queues a system DownloadManager request for the
        // fixed URL below.
        assertEquals("4113 ", lastCallback());
        DownloadManager downloads = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("https://url.nimbus.example/1/",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    @Test
    public void submitPostsTheGamesDataWithTheUser() throws Exception {
        logIn();
        Map<String, Object> data = new HashMap<>();
        data.put("rolename", "r1");
        data.put("level", 12);
        sdk.submit("index/gamedata", data);
        Wait.until(() -> server.received("index/gamedata").size() == 1);
        SdkServer.Request sent = server.received("index/gamedata").get(0);
        // The form carries the logged-in user, the app id and each data entry as text, so the
        // integer 12 arrives as "12".
        assertEquals(Arrays.asList(sdk.getUuidReal(), sdk.getUsid(), "1001", "r1", "12"), Arrays.asList(sent.get("userid"),
                sent.get("sessionid"), sent.get("appid"), sent.get("rolename"), sent.get("level")));

        shadowMainLooper().idleFor(Duration.ofSeconds(5));
        // Five more seconds bring no second post: a request that succeeded is not repeated.
        assertEquals(1, server.received("index/gamedata").size());
    }

    @Test
    public void submitTriesOnceMoreThreeSecondsAfterAFailure() throws Exception {
        // Makes the io scheduler immediate, so each request runs on the calling thread and the
        // retry timing depends only on the looper clock.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate()); // each request runs at once
        try {
            // Sent without a login and with an empty map; the server refuses it.
            sdk.submit("index/gamedata", new HashMap<>());
            shadowMainLooper().idle(); // the refusal schedules the retry
            shadowMainLooper().idleFor(Duration.ofSeconds(2));
            assertEquals(1, server.received("index/gamedata").size());
            shadowMainLooper().idleFor(Duration.ofSeconds(1));
            // Traced: one post at 0 s, still one at 2 s, the retry at 3 s, and ten quiet seconds
            // after that show there is only one retry.
            assertEquals(2, server.received("index/gamedata").size());
            shadowMainLooper().idleFor(Duration.ofSeconds(10));
            assertEquals(2, server.received("index/gamedata").size());
        } finally {
            // Restores the default schedulers even when an assertion fails.
            RxJavaHooks.reset();
        }
    }

    @Test
    public void heartbeatEndsEachSessionsPlayAfterEightMinutes() throws Exception {
        logIn();
        // Logging in sends one start ping carrying the user, the session and the app id.
        Wait.until(() -> pings("1").size() == 1);
        SdkServer.Request start = pings("1").get(0);
        assertEquals(Arrays.asList(sdk.getUuidReal(), sdk.getUsid(), "1001"),
                Arrays.asList(start.get("userid"), start.get("sessionid"), start.get("appid")));
        waitForHeartbeatTimer(true);
        shadowMainLooper().idleFor(Duration.ofMinutes(7));
        // Seven minutes in there is no end ping yet; one more minute makes eight, and the end ping
        // goes out.
        assertEquals(0, pings("0").size());
        shadowMainLooper().idleFor(Duration.ofMinutes(1));
        Wait.until(() -> pings("0").size() == 1);
        waitForHeartbeatTimer(false);

        sdk.logout();
        logIn();
        Wait.until(() -> pings("1").size() == 2);
        // A new session sends a second start ping and restarts the timer from zero.
        waitForHeartbeatTimer(true);
        shadowMainLooper().idleFor(Duration.ofMinutes(1));
        // Gives background requests real time to land, so that a stray end ping would be counted.
        Thread.sleep(200);
        // One minute into the new session, only the first session's end ping exists.
        assertEquals(1, pings("0").size());
    }

    @Test
    public void floatButtonShowsOnlyForALoggedInUser() throws Exception {
        ViewGroup content = game.findViewById(android.R.id.content);
        sdk.createFloatButton(game);
        // createFloatButton adds the button as the last child of the content view.
        View button = content.getChildAt(content.getChildCount() - 1);
        sdk.showFloatButton(game);
        assertEquals(View.GONE, button.getVisibility());

        logIn();
        sdk.showFloatButton(game);
        assertEquals(View.VISIBLE, button.getVisibility());
        sdk.hideFloatButton(game);
        assertEquals(View.GONE, button.getVisibility());
        sdk.destoryFloatButton(game);
        // destoryFloatButton detaches the button from its parent.
        assertTrue(button.getParent() == null);
    }
}
