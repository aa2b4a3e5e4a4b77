/*
 * Checks the SDK's play-time reports and its online-time polling against the test server, using
 * the game, routes, server, user(), login() and supersede() inherited from InGame. The @Before
 * hook swaps RxJava's schedulers so that requests finish synchronously while delays wait on the
 * test clock. play() moves Robolectric's clock between onResume and onPause, and advance() moves
 * the test clock. received() reads one form field from each request the server got on a path, in
 * arrival order, and that list is what the assertions compare.
 */
package com.valmelor.realsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valmelor.realsdk.http.bean.BeanUser;
import com.valmelor.sdkserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/**
 * Requests run at once on the calling thread; the polling delays follow a test clock, and the
 * SDK's System.currentTimeMillis() follows Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.valmelor.realsdk")
public class PlayTimeTest extends InGame {
    /**
     * Work on the computation scheduler, such as delays and intervals, runs only when advance()
     * moves this clock forward.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void schedulers() {
        // Trampoline runs io work on the calling thread, so each request and its reply finish
        // inside the call that sent them.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void resetSchedulers() {
        // The reset after each test keeps the replaced scheduler handlers from leaking into other
        // tests in the same JVM.
        RxJavaPlugins.reset();
    }

    @Test
    public void playTimeIsReportedFromSixSecondsOnWithTheFirstRunFlag() throws Exception {
        play(10); // logged out: nothing is reported
        BeanUser.DataBean user = user("player1", "13800000001", true);
        login(user);
        play(4);
        assertTrue(received("userinfoingame/gameDuration", "duration").isEmpty());
        play(3); // 4 s carried over
        // Trace: the first 4 s are held back, then 4 + 3 = 7 s is sent as "7" with first=true, and
        // the 6 s session reaches the threshold alone and is sent as "6" with first=false, so the
        // server's total is 7 + 6 = 13.
        play(6);
        assertEquals(Arrays.asList("7", "6"), received("userinfoingame/gameDuration", "duration"));
        assertEquals(Arrays.asList("true", "false"), received("userinfoingame/gameDuration", "first"));
        assertEquals(13, routes.played(user.getUserid()));
    }

    @Test
    public void aRefusedReportCarriesThePlayTimeOver() throws Exception {
        BeanUser.DataBean user = user("player2", "13800000002", true);
        login(user);
        // The 7 s report goes out with the session the login gave and is refused once supersede()
        // has run; giving the user the returned session lets the next report through.
        String session = supersede(user);
        play(7);
        user.setSessionid(session);
        play(1);
        // Trace: the refused 7 s are kept, so one more second sends 7 + 1 = "8", still with
        // first=true because the first report never counted, and the server records only those 8.
        assertEquals(Arrays.asList("7", "8"), received("userinfoingame/gameDuration", "duration"));
        assertEquals(Arrays.asList("true", "true"), received("userinfoingame/gameDuration", "first"));
        assertEquals(8, routes.played(user.getUserid()));
    }

    @Test
    public void onlineTimePollingEndsAfterNineSevensAndThenStops() throws Exception {
        game.sdk.getRetrofit(); // the login screen's requests have built it
        BeanUser.DataBean user = user("player3", "13800000003", true);
        login(user);
        // One second starts the first poll, then eight one-minute steps, 5 s and 600 s follow; the
        // expectation is nine polls flagged "1" followed by one flagged "0".
        advance(1);
        for (int minute = 0; minute < 8; minute++) advance(60);
        advance(5);
        advance(600);
        List<String> polls = new ArrayList<>(Collections.nCopies(9, "1"));
        polls.add("0");
        assertEquals(polls, received("index/hangout_8m", "isstarttime"));

        login(user); // the server answers "0": polling stops
        // After the second login only one more poll arrives and 600 s bring no other, so the count
        // is 10 + 1 = 11.
        advance(1);
        advance(600);
        assertEquals(11, received("index/hangout_8m", "isstarttime").size());
    }

    @Test
    public void aRefusedPollIsRepeatedEachMinuteAndNotCounted() throws Exception {
        game.sdk.getRetrofit();
        BeanUser.DataBean user = user("player4", "13800000004", true);
        login(user); // "7"
        supersede(user);
        advance(1); // "-1" from here on
        // Polls at 1 s and 60 s make two, and each of the ten further minutes adds one; all twelve
        // stay at "1", so refused polls never move towards the "0" poll.
        advance(59);
        assertEquals(2, received("index/hangout_8m", "isstarttime").size());
        for (int minute = 0; minute < 10; minute++) advance(60);
        assertEquals(Collections.nCopies(12, "1"), received("index/hangout_8m", "isstarttime"));
    }

    @Test
    public void aFailedPollIsRepeatedAfterAMinuteNotAtOnce() throws Exception {
        game.sdk.getRetrofit();
        server.route("index/hangout_8m", null); // no such endpoint now: each poll fails with 404
        login(user("player5", "13800000005", true));
        advance(1);
        advance(59);
        assertEquals(2, server.received("index/hangout_8m").size());
        // The counts at 60 s and 61 s of test clock are 2 and 3, and no extra poll follows a 404
        // straight away.
        advance(1);
        assertEquals(3, server.received("index/hangout_8m").size());
    }

    private void play(long seconds) {
        // Robolectric's clock runs between onResume and onPause, so the session lasts exactly the
        // given seconds; the last idle runs whatever onPause posted to the main looper before the
        // assertions look.
        game.sdk.onResume();
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        game.sdk.onPause();
        ShadowLooper.idleMainLooper();
    }

    private void advance(long seconds) {
        // After the test clock moves, idling the main looper delivers the replies that were handed
        // to the main thread.
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    private List<String> received(String path, String field) {
        List<String> values = new ArrayList<>();
        for (SdkServer.Request request : server.received(path)) values.add(request.get(field));
        return values;
    }
}
