/*
 * Exercises UserActivity, which sdk.enterUserCenter opens inside ProxyActivity, under Robolectric
 * against the UserCentre rule's server. The tests check the header: name, masked mobile, balance,
 * unread badge and avatar. They also check switching account with its confirm dialog, and the
 * auto-login and hide-floater switches that are saved when the centre closes. Further tests cover
 * the rows that start sub-pages, how the centre closes after a sub-page returns, reloading a
 * failed game list, and a game's full download, pause, resume, install and open flow. open()
 * enters the centre through the sdk, then takes the host the game started.
 */
package com.valmelor.realsdk.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valmelor.gamesdk.ui.ProxyActivity;
import com.valmelor.realsdk.R;
import com.valmelor.realsdk.Wait;
import com.valmelor.realsdk.ui.UserCentre;
import com.valmelor.realsdk.ui.account.AccountActivity;
import com.valmelor.realsdk.ui.certify.CertifyActivity;
import com.valmelor.realsdk.ui.feedback.FeedbackActivity;
import com.valmelor.realsdk.ui.invitation.EarnGoldActivity;
import com.valmelor.realsdk.ui.invitation.InvitationActivity;
import com.valmelor.realsdk.ui.invitation.WechatActivity;
import com.valmelor.realsdk.ui.message.MessageListActivity;
import com.valmelor.realsdk.ui.order.OrderActivity;
import com.valmelor.realsdk.ui.pwd.PwdActivity;
import com.valmelor.realsdk.util.DensityUtil;
import com.valmelor.sdkserver.UserCentreRoutes;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {
    @Rule
    public final UserCentre centre = new UserCentre();
    private ActivityController<ProxyActivity> host;
    private UserActivity page;
    /**
     * JUnit builds a new instance for each test, so this list starts empty each time. The listener
     * set in setUp appends every logout code in order, letting tests assert either none or exactly
     * one.
     */
    private final List<Integer> logouts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        centre.sdk.setLogoutNotifyListener((code, message) -> logouts.add(code));
        centre.sdk.game().setEnableUserChange(true);
    }

    private void open() {
        centre.sdk.enterUserCenter(null);
        host = centre.openStarted(centre.game);
        page = UserCentre.page(host);
    }

    /**
     * The id must exist in UserActivity's own layout, since the lookup starts from page.getView().
     */
    private void click(int id) {
        page.getView().findViewById(id).performClick();
    }

    /**
     * Clicks a button on the latest AlertDialog, then idles the main looper so the dialog's click
     * handling and listener run before the test asserts anything.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void enterUserCenterShowsTheAccountBalanceAvatarAndUnreadBadge() throws Exception {
        // Posts the server's gift code to the award route directly over HTTP with this user's ids,
        // before logging in. Both openings below then show a balance of 5.0 platform coins.
        new OkHttpClient().newCall(new Request.Builder().url(centre.server.baseUrl() + "/aboutshare/wxcodeforaward")
                .post(new FormBody.Builder().add("userid", centre.user.userid).add("sessionid", centre.user.sessionid)
                        .add("name", UserCentreRoutes.giftCode(centre.server)).build()).build()).execute().close();
        centre.logInThroughTheLoginPage();
        open();
        assertEquals("5.0平台币", page.userAmount.getText().toString());
        assertEquals(View.GONE, page.mMessageCount.getVisibility()); // none on the server
        // The host is destroyed so the next open() builds a fresh page that loads the game and the
        // two messages published below.
        host.pause().stop().destroy();

        UserCentreRoutes.publish(centre.server, "Game A", "com.example.a", 3, "apk");
        UserCentreRoutes.message(centre.server, centre.user, "活动", "新活动开始");
        UserCentreRoutes.message(centre.server, centre.user, "礼包", "礼包已发放");
        centre.logInThroughTheLoginPage();
        open();
        assertEquals("tester", page.tvUserName.getText().toString());
        assertEquals("138****1111", page.tvMobile.getText().toString());
        // Two messages were published, so the badge reads 2.
        assertEquals("2", page.mMessageCount.getText().toString());
        // The game list arrives after the page opens. Once its adapter is set, the loading layout
        // is gone.
        Wait.until(() -> page.listView.getAdapter() != null);
        assertEquals("5.0平台币", page.userAmount.getText().toString());
        assertEquals(View.GONE, page.loadLayout.getVisibility());
        // The badge follows sdk.setMessageCount without reopening: 12 reads 9+ and 0 hides the
        // badge.
        centre.sdk.setMessageCount(12);
        assertEquals("9+", page.mMessageCount.getText().toString());
        centre.sdk.setMessageCount(0);
        assertEquals(View.GONE, page.mMessageCount.getVisibility());

        Wait.until(() -> { // Picasso hands its results over in batches, 200 ms apart
            // Each poll advances the main looper by 250 ms, more than one 200 ms batch, so every
            // poll lets a pending batch through.
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            return page.mUserAvatar.getDrawable() != null;
        });
        Bitmap shown = ((BitmapDrawable) page.mUserAvatar.getDrawable()).getBitmap();
        // The avatar is shown as a bitmap 40 dp square, and the server log proves
        // images/avatar.png was fetched.
        assertEquals(DensityUtil.dpToPx(40), shown.getWidth());
        assertEquals(DensityUtil.dpToPx(40), shown.getHeight());
        assertFalse(centre.server.received("images/avatar.png").isEmpty());
    }

    @Test
    public void switchAccountAsksThenLogsOutAndKeepsAutoLoginOff() {
        centre.logInThroughTheLoginPage();
        open();
        click(R.id.autoLoginLayout); // auto-login off
        assertEquals(View.VISIBLE, page.changeUserLayout.getVisibility());
        click(R.id.changeUser);
        // The negative button only dismisses the dialog: no logout is reported.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(logouts.isEmpty());

        click(R.id.changeUser);
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming reports exactly one logout with code 4132, clears the real uuid to an empty
        // string and finishes the centre.
        assertEquals(List.of(4132), logouts);
        assertEquals("", centre.sdk.getUuidReal());
        assertTrue(host.get().isFinishing());
        // The centre is torn down before the login page opens, so the only question left is
        // whether the earlier auto-login choice was saved.
        host.pause().stop().destroy();
        AccountActivity login = centre.openLogin();
        assertEquals(1, ((ViewPager) login.getView().findViewById(R.id.viewPager)).getCurrentItem()); // not auto login
    }

    @Test
    public void theSwitchesTakeEffectWhenTheCentreCloses() {
        open();
        CheckBox auto = (CheckBox) page.autoLayout.getChildAt(0);
        assertTrue(auto.isChecked()); // no choice saved yet: auto-login is on
        click(R.id.autoLoginLayout);
        click(R.id.hideFloaterLayout);
        // The floater box shows as checked at once, but the sdk flag and the saved auto value are
        // checked only after the centre is destroyed.
        assertTrue(((CheckBox) page.floaterLayout.getChildAt(0)).isChecked());
        click(R.id.backToGame);
        host.pause().stop().destroy();

        assertTrue(centre.sdk.isHideAllFloaterButtonThisTime());
        try (Cursor cursor = centre.sdk.getSqlite().getReadableDatabase().rawQuery(
                "SELECT auto FROM game_table WHERE uuid=? AND appid=?", new String[]{centre.user.userid, "1001"})) {
            assertTrue(cursor.moveToFirst());
            assertEquals("false", cursor.getString(0));
        }
        // On reopening, the saved choice unchecks the auto box and leaves the floater row
        // INVISIBLE.
        open();
        assertFalse(((CheckBox) page.autoLayout.getChildAt(0)).isChecked());
        assertEquals(View.INVISIBLE, page.floaterLayout.getVisibility());
    }

    @Test
    public void eachRowOpensItsPage() {
        // Each entry pairs a row id with the page class expected in sdk_plugin_class. freeGold and
        // userGift both lead to WechatActivity.
        Object[][] rows = {{R.id.openPwd, PwdActivity.class}, {R.id.openOrder, OrderActivity.class},
                {R.id.openStrategy, MessageListActivity.class}, {R.id.freeGold, WechatActivity.class},
                {R.id.earngold, EarnGoldActivity.class}, {R.id.invitation, InvitationActivity.class},
                {R.id.certifyUser, CertifyActivity.class}, {R.id.userGift, WechatActivity.class},
                {R.id.clientClock, FeedbackActivity.class}};
        open();
        for (Object[] row : rows) {
            click((Integer) row[0]);
            // getNextStartedActivity takes intents from the queue in order, so each click must
            // start exactly one page for every row to match its own class.
            Intent started = shadowOf(host.get()).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getStringExtra("sdk_plugin_class"));
        }
        // Starting sub-pages hides the container, and a pause and resume shows it again.
        assertEquals(View.GONE, page.userContainerLayout.getVisibility());
        host.pause().resume();
        assertEquals(View.VISIBLE, page.userContainerLayout.getVisibility());

        click(R.id.openPwdMobile); // a mobile is bound: nothing to bind
        centre.sdk.setUserCertify(true);
        click(R.id.certifyUser); // certified already
        // The loop already emptied the queue, so this null proves that neither the openPwdMobile
        // click nor the certified certifyUser click started a page.
        assertNull(shadowOf(host.get()).getNextStartedActivity());
        centre.sdk.setMobile("");
        click(R.id.openPwdMobile);
        // With no mobile, the same row starts a page with showMobilePage set to true, which
        // PwdActivityTest shows opening on the bind page.
        assertTrue(shadowOf(host.get()).getNextStartedActivity().getBooleanExtra("showMobilePage", false));
    }

    @Test
    public void backToGameInASubPageClosesTheCentreAndAPasswordChangeLogsOut() {
        open();
        click(R.id.openOrder);
        // Takes the order page the centre started, then pauses the centre as it would be behind
        // that page.
        ActivityController<ProxyActivity> order = centre.openStarted(host.get());
        host.pause();
        order.get().findViewById(R.id.finish).performClick();
        assertTrue(order.get().isFinishing());
        // When the centre resumes after the sub-page's finish button is clicked, the centre
        // finishes too, and no logout is reported.
        host.resume();
        assertTrue(host.get().isFinishing());
        assertTrue(logouts.isEmpty());

        open();
        click(R.id.openPwd);
        host.pause();
        // Both flags are set by hand instead of driving the password page. On resume, the centre
        // finishes and reports logout 4132.
        com.valmelor.realsdk.bridge.SdkFlags.pwdPageClosed = com.valmelor.realsdk.bridge.SdkFlags.pwdChanged = true;
        host.resume();
        assertTrue(host.get().isFinishing());
        assertEquals(List.of(4132), logouts);
    }

    @Test
    public void aFailedGameListOffersAReload() {
        UserCentreRoutes.publish(centre.server, "Game A", "com.example.a", 3, "apk");
        // With an expired session id, the game list request fails and the reload layout appears.
        // After the id is restored, reload fetches the list again, which holds one game.
        centre.sdk.setUsid("expired");
        open();
        Wait.until(() -> page.reloadLayout.getVisibility() == View.VISIBLE);
        centre.sdk.setUsid(centre.user.sessionid);
        click(R.id.reload);
        Wait.until(() -> page.listView.getAdapter() != null);
        assertEquals(1, page.listView.getAdapter().getCount());
    }

    @Test
    public void aGameDownloadsPausesResumesInstallsAndOpens() throws Exception {
        // Ten characters per append until the length reaches 100000, so exactly 10000 appends make
        // the file body.
        StringBuilder apk = new StringBuilder();
        while (apk.length() < 100000) apk.append("0123456789");
        UserCentreRoutes.publish(centre.server, "Game B", "com.example.b", 3, apk.toString());
        open();
        Wait.until(() -> page.listView.getAdapter() != null);
        // Builds the first row directly with a null convertView and keeps its button, whose label
        // the test then polls through each state.
        View row = page.listView.getAdapter().getView(0, null, page.listView);
        TextView button = row.findViewById(R.id.btnDownload);
        assertEquals("Game B", ((TextView) row.findViewById(R.id.tvGameName)).getText().toString());
        Wait.until(() -> button.getText().toString().equals("下载"));

        // The stand-in server answers one request at a time: hold it so the download waits mid-way.
        java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(1);
        // The route blocks inside the server until hold is counted down, keeping the server busy.
        centre.server.route("hold", request -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return "";
        });
        // Sent with enqueue so the test thread is not blocked on the held request. The callback
        // only closes the response.
        new OkHttpClient().newCall(new Request.Builder().url(centre.server.baseUrl() + "/hold").build())
                .enqueue(new okhttp3.Callback() {
                    public void onFailure(okhttp3.Call call, java.io.IOException e) {
                    }

                    public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                        response.close();
                    }
                });
        // Waits until the server has taken the held request, so the download starts while the
        // server is still busy with it.
        Wait.until(() -> !centre.server.received("hold").isEmpty());
        button.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // A label ending in % shows progress. The next click pauses, and the label becomes 继续
        // (continue).
        Wait.until(() -> button.getText().toString().endsWith("%"));
        button.performClick(); // pause
        Wait.until(() -> button.getText().toString().equals("继续"));
        // Releases the server before resuming, so the rest of the download can be served. The
        // resume also goes through a confirm dialog.
        hold.countDown();
        button.performClick();
        press(DialogInterface.BUTTON_POSITIVE); // resume
        // 安装 (install) marks the download as done, and the file is named after the game in the
        // download directory.
        Wait.until(() -> button.getText().toString().equals("安装"));
        assertTrue(new File(com.valmelor.realsdk.downloader.DownloadManager.getDownloadDir() + "Game B.apk").isFile());

        button.performClick();
        Intent install = shadowOf(host.get()).getNextStartedActivity();
        // Clicking install starts an intent typed with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Registers com.example.b at versionCode 3, the version published above, with a
        // MAIN/LAUNCHER activity, so the package reads as installed and can be launched.
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = "com.example.b";
        installed.versionCode = 3;
        ComponentName launcher = new ComponentName("com.example.b", "com.example.b.Main");
        shadowOf(centre.game.getPackageManager()).installPackage(installed);
        shadowOf(centre.game.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(centre.game.getPackageManager()).addIntentFilterForActivity(launcher, main);
        // A pause and resume refreshes the row to 打开 (open), and clicking it starts the launcher
        // component registered above.
        host.pause().resume();
        assertEquals("打开", button.getText().toString());
        button.performClick();
        assertEquals(launcher, shadowOf(host.get()).getNextStartedActivity().getComponent());
    }
}
