/*
 * Walks the older SDK's login pages in Robolectric. GameSdkDelegate.login starts a ProxyActivity,
 * whose first fragment is the AccountActivity page with a ViewPager of sub-pages, and each test
 * fills in and clicks those sub-pages while the server answers. The ViewPager index tells which
 * sub-page shows: 0 auto login, 1 login, 2 register, 3 password reset, 4 bind mobile, 5 notice, 6
 * update. Results are read from the listener strings in callbacks, from the server's received
 * requests and accounts, and from the SDK's getters. Every wait goes through until(), which moves
 * the main looper on and also gives background requests real time.
 */
package com.valmelor.realsdk;

import static com.valmelor.realsdk.datepicker.ChineseCalendar.CHINESE_DATE;
import static com.valmelor.realsdk.datepicker.ChineseCalendar.CHINESE_MONTH;
import static com.valmelor.realsdk.datepicker.ChineseCalendar.CHINESE_YEAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmelor.gamesdk.keep.XKLogLevel;
import com.valmelor.gamesdk.ui.ProxyActivity;
import com.valmelor.realsdk.api.RequestBuilder;
import com.valmelor.realsdk.bean.Download;
import com.valmelor.realsdk.datepicker.GregorianLunarCalendarView.CalendarData;
import com.valmelor.realsdk.downloader.DownloadManager;
import com.valmelor.realsdk.storage.PrefsCache;
import com.valmelor.realsdk.ui.account.AccountActivity;
import com.valmelor.realsdk.ui.account.AutoFragment;
import com.valmelor.realsdk.ui.account.LoginFragment;
import com.valmelor.realsdk.base.WebFragment;
import com.valmelor.realsdk.ui.account.NotifyFragment;
import com.valmelor.realsdk.ui.account.PawdFragment;
import com.valmelor.realsdk.ui.account.RegistFragment;
import com.valmelor.realsdk.ui.account.UpdateFragment;
import com.valmelor.realsdk.ui.birthday.BirthDayActivity;
import com.valmelor.realsdk.ui.common.MobileFragment;
import com.valmelor.sdkserver.SdkServer;

import org.joor.Reflect;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The older SDK's login pages: GameSdkDelegate.login, ProxyActivity, the pages, the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OlderLoginTest {
    private SdkServer server;
    private Activity game;
    private GameSdkDelegate sdk;
    private final List<String> callbacks = new CopyOnWriteArrayList<>();
    private ProxyActivity proxy;
    private AccountActivity page;

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start("example-app-key");
        // Cleared so that login opens the pages straight away; the update tests set it to true,
        // which makes the page check for updates first.
        Reflect.onClass(AccountActivity.class).set("firstLaunch", false);
        // Resets the downloader singleton, so one test's downloads do not carry into the next.
        Reflect.onClass(DownloadManager.class).set("instance", null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh delegate rather than the default one, initialised on a plain Activity with no
        // game params and a listener that ignores the init result.
        sdk = new GameSdkDelegate();
        sdk.init(game, null, XKLogLevel.DEBUG, false, null, "1.0", (code, data) -> { });
        // Empties game_table, so that rows left by an earlier test in the same process do not
        // carry over.
        sdk.getSqlite().getWritableDatabase().execSQL("DELETE FROM game_table");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    private static void until(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds of 100 ms looper time, that is 30 s of simulated time, each followed
        // by a 10 ms real sleep that lets network threads progress.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met");
    }

    /** GameSdkDelegate.login, then the page it opened in its ProxyActivity. */
    private void login() throws Exception {
        callbacks.clear();
        sdk.login((code, data) -> callbacks.add(code + " " + data));
        // The intent that login started builds the ProxyActivity, so its extras decide which page
        // it hosts.
        proxy = Robolectric.buildActivity(ProxyActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // One round of looper time lets the hosted fragment be added before it is read.
        until(() -> true);
        // Here AccountActivity is a fragment: the first one in the proxy's fragment manager.
        page = (AccountActivity) proxy.getSupportFragmentManager().getFragments().get(0);
    }

    private View view(Class<? extends Fragment> type, int id) {
        for (Fragment fragment : page.getChildFragmentManager().getFragments()) {
            // Searches only the page's child fragments and returns the view from the first
            // fragment of the type.
            if (type.isInstance(fragment)) return fragment.getView().findViewById(id);
        }
        throw new AssertionError("no page " + type);
    }

    private String text(Class<? extends Fragment> type, int id) {
        return ((TextView) view(type, id)).getText().toString();
    }

    private void type(Class<? extends Fragment> type, int id, String text) {
        ((EditText) view(type, id)).setText(text);
    }

    private int shown() {
        // The index of the sub-page in view, as listed above.
        return ((ViewPager) page.getView().findViewById(R.id.viewPager)).getCurrentItem();
    }

    private void submitLogin(String account, String password) {
        type(LoginFragment.class, R.id.loginAccount, account);
        type(LoginFragment.class, R.id.loginPassword, password);
        view(LoginFragment.class, R.id.loginSubmit).performClick();
    }

    private void loggedIn() throws Exception {
        // Waits for any callback, then requires it to be exactly one login success.
        until(() -> !callbacks.isEmpty());
        assertEquals("[4130 登录成功]", callbacks.toString());
    }

    private String sms(String mobile) throws Exception {
        // The server keeps the last code sent to each mobile; it appears once the SDK's request
        // has reached it.
        until(() -> server.accounts.lastCode(mobile) != null);
        return server.accounts.lastCode(mobile);
    }

    private static View withText(View root, String text) {
        // Depth-first, in child order; returns the first match, or null. first() searches the same
        // way.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void passwordLoginReports4130AndKeepsTheUser() throws Exception {
        server.accounts.addAccount("player1", "secret1", "13800000001");
        login();
        // With no saved account, login opens on the login page.
        assertEquals(1, shown());
        submitLogin("player1", "secret1");

        loggedIn();
        // The page switches to a success view naming the account, and the proxy finishes.
        assertEquals("player1", ((TextView) page.getView().findViewById(R.id.loginSuccessAccount)).getText().toString());
        assertEquals("13800000001", sdk.getMobile());
        assertTrue(proxy.isFinishing());
        sdk.login((code, data) -> callbacks.add(code + " " + data));
        // The second call to login answers 4134 at once; it sits at index 1, after the success.
        assertEquals("4134 用户已经登录", callbacks.get(1));
    }

    @Test
    public void wrongPasswordIsToldAndNothingReported() throws Exception {
        server.accounts.addAccount("player1", "secret1", "13800000001");
        login();
        submitLogin("player1", "wrong");

        until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused password reports nothing to the game and keeps the login page, with no session
        // set.
        assertTrue(callbacks.isEmpty());
        assertEquals(1, shown());
        assertEquals("", sdk.getUsid());
    }

    @Test
    public void autoLoginSignsTheSavedAccountInAgain() throws Exception {
        server.accounts.addAccount("player2", "secret2", "13800000002");
        login();
        submitLogin("player2", "secret2");
        loggedIn();
        sdk.logout();

        login();
        // After a logout, the saved account makes login open the auto page, which shows the
        // account's mobile number.
        assertEquals(0, shown());
        assertEquals("13800000002", text(AutoFragment.class, R.id.autoLoginAccountLayout));
        loggedIn();
        // The auto page signs in by itself, with exactly one checkLogin request.
        assertEquals(1, server.received("index/checkLogin").size());
    }

    @Test
    public void savedAccountsDropdownFillsTheLoginForm() throws Exception {
        server.accounts.addAccount("player3", "secret3", "");
        server.accounts.addAccount("player4", "secret4", "13800000004");
        for (String name : new String[]{"player3", "player4"}) {
            login();
            // The first round has no saved account and lands on page 1; the second lands on the
            // auto page and switches to the form.
            if (shown() == 0) view(AutoFragment.class, R.id.openLoginPageButton).performClick();
            // Marked before each submit; player3 has no mobile, and such an account otherwise gets
            // the bind page.
            PrefsCache.getInstance().markNoTip();
            // "player3".charAt(6) is '3', giving "secret3"; likewise "secret4" for player4.
            submitLogin(name, "secret" + name.charAt(6));
            loggedIn();
            sdk.logout();
        }

        login();
        view(AutoFragment.class, R.id.openLoginPageButton).performClick();
        assertEquals(1, shown());
        // The form starts filled with the mobile of the most recent account.
        assertEquals("13800000004", text(LoginFragment.class, R.id.loginAccount));
        view(LoginFragment.class, R.id.userSelect).performClick();
        ListView list = (ListView) view(LoginFragment.class, R.id.loginListView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // Two saved accounts; item 1 is player3, the older one, and picking it fills both the name
        // and the password.
        shadowOf(list).performItemClick(1);
        assertEquals("player3", text(LoginFragment.class, R.id.loginAccount));
        assertEquals("secret3", text(LoginFragment.class, R.id.loginPassword));
        view(LoginFragment.class, R.id.loginSubmit).performClick();
        loggedIn();
        // getUnid returns the account name.
        assertEquals("player3", sdk.getUnid());
    }

    @Test
    public void registerByName() throws Exception {
        login();
        view(LoginFragment.class, R.id.loginStart_regist).performClick();
        // The register link switches to page 2.
        assertEquals(2, shown());
        type(RegistFragment.class, R.id.registAccount, "newbie1");
        type(RegistFragment.class, R.id.registPassword, "secret9");
        view(RegistFragment.class, R.id.registStart).performClick();

        loggedIn();
        assertEquals("newbie1", sdk.getUnid());
    }

    @Test
    public void registerByMobileWithSmsCode() throws Exception {
        login();
        view(LoginFragment.class, R.id.loginStart_regist).performClick();
        view(RegistFragment.class, R.id.registRadioMobile).performClick();
        // Choosing mobile registration shows the button that sends a code.
        assertEquals(View.VISIBLE, view(RegistFragment.class, R.id.registGetCode).getVisibility());
        type(RegistFragment.class, R.id.registAccount, "13900000009");
        view(RegistFragment.class, R.id.registGetCode).performClick();
        // The SMS code goes into the same field that holds the password for name registration.
        type(RegistFragment.class, R.id.registPassword, sms("13900000009"));
        view(RegistFragment.class, R.id.registStart).performClick();

        loggedIn();
        assertEquals("13900000009", sdk.getMobile());
    }

    @Test
    public void quickRegister() throws Exception {
        login();
        view(LoginFragment.class, R.id.loginStart_regist).performClick();
        view(RegistFragment.class, R.id.registSubmit).performClick();

        loggedIn();
        // Quick register creates an account that the server knows under the name the SDK now
        // holds.
        assertTrue(server.accounts.exists(sdk.getUnid()));
    }

    @Test
    public void passwordResetBySms() throws Exception {
        server.accounts.addAccount("player5", "oldpass5", "13800000005");
        login();
        view(LoginFragment.class, R.id.loginForgetPassword).performClick();
        // The forgotten-password link opens page 3.
        assertEquals(3, shown());
        type(PawdFragment.class, R.id.mobileAccount, "13800000005");
        view(PawdFragment.class, R.id.getAuthCode).performClick();
        type(PawdFragment.class, R.id.mobileCode, sms("13800000005"));
        type(PawdFragment.class, R.id.mobilePassword, "newpass5");
        view(PawdFragment.class, R.id.changePawdSubmit).performClick();

        until(() -> shown() == 1);
        // On success the pager returns to the login page with a toast, and the new password then
        // works.
        assertEquals("密码修改成功!", ShadowToast.getTextOfLatestToast());
        submitLogin("13800000005", "newpass5");
        loggedIn();
    }

    @Test
    public void bindMobileDuringLogin() throws Exception {
        server.accounts.addAccount("player6", "secret6", "");
        login();
        submitLogin("player6", "secret6");
        // An account with no mobile is sent to the bind page after a correct password.
        until(() -> shown() == 4);
        view(MobileFragment.class, R.id.startBindMobile).performClick();
        type(MobileFragment.class, R.id.bindMobile, "13700000006");
        view(MobileFragment.class, R.id.get_bindMobileCode).performClick();
        type(MobileFragment.class, R.id.bindCode, sms("13700000006"));
        // bindGetCode submits the code; the bound number becomes the SDK's mobile.
        view(MobileFragment.class, R.id.bindGetCode).performClick();

        loggedIn();
        assertEquals("13700000006", sdk.getMobile());
    }

    @Test
    public void bindMobileNoTipSkipsThePageNextTime() throws Exception {
        server.accounts.addAccount("player7", "secret7", "");
        login();
        submitLogin("player7", "secret7");
        until(() -> shown() == 4);
        // Choosing not to be reminded, then closing, still completes the login.
        view(MobileFragment.class, R.id.noTipWeakly).performClick();
        view(MobileFragment.class, R.id.closeBindMobile).performClick();
        loggedIn();
        sdk.logout();

        login();
        loggedIn();
        // The next login goes through the auto page and finishes without the bind page.
        assertEquals(0, shown());
    }

    /** An account signs in while the server has a notice: the notice page shows. */
    private void loginToTheNotice() throws Exception {
        // Any notice text on the server makes the notice page, index 5, follow a correct password.
        server.accounts.notice = "维护公告";
        server.accounts.addAccount("player8", "secret8", "13800000008");
        login();
        submitLogin("player8", "secret8");
        until(() -> shown() == 5);
    }

    @Test
    public void theNoticePagesOwnFinishGoesOnWithTheLogin() throws Exception {
        loginToTheNotice();
        WebView web = (WebView) view(NotifyFragment.class, R.id.webView);
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "/notice"));
        // Links to the server load in the web view; other links are overridden and started as an
        // outside activity, with the link as data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
        assertEquals("https://elsewhere.example/", shadowOf(proxy).getNextStartedActivity().getDataString());
        ((WebFragment.JsBridge) shadowOf(web).getJavascriptInterface("YYKit")).finish();
        // The finish call through the page's YYKit bridge above carries the login on to its
        // success callback.
        loggedIn();
    }

    @Test
    public void noticeWithItsNoTipThisWeek() throws Exception {
        loginToTheNotice();
        view(NotifyFragment.class, R.id.notifyShowTip).performClick();
        // The no-tip choice and the close button complete the login; the next login skips the
        // notice and signs in from the auto page.
        view(NotifyFragment.class, R.id.binMobileCloseButton).performClick();
        loggedIn();
        sdk.logout();

        login();
        loggedIn();
        assertEquals(0, shown());
    }

    @Test
    public void forcedNoticeShowsWithoutItsNoTipChoice() throws Exception {
        server.accounts.noticeForce = true;
        PrefsCache.getInstance().markNoTipThisWeek();
        loginToTheNotice();
        // A no-tip choice made earlier does not hide a forced notice, and the page offers no
        // no-tip option.
        assertEquals(View.GONE, view(NotifyFragment.class, R.id.noTipWeakly).getVisibility());
    }

    @Test
    public void backOnTheLoginPageReports4131() throws Exception {
        login();
        // Back asks for confirmation in a dialog; its positive button cancels the login.
        proxy.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        until(() -> !callbacks.isEmpty());
        // The listener gets 4131 with the cancel text, and the proxy finishes.
        assertEquals("[4131 用户取消了登录]", callbacks.toString());
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void firstLaunchChecksForUpdatesAndCachesTheMarketFlag() throws Exception {
        // The server lists channel 0001 as a market channel.
        server.accounts.marketChannels.add("0001");
        Reflect.onClass(AccountActivity.class).set("firstLaunch", true);
        login();
        // The first launch checks for updates and sets the market flag before the login page
        // shows.
        until(() -> page.getView().findViewById(R.id.viewPager) != null && shown() == 1 && sdk.isMarketChannel());
        proxy.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The flag is cleared before the second login, which makes no update request yet still
        // reports the market channel.
        sdk.setMarketChannel(false);

        login();
        assertTrue(sdk.isMarketChannel());
        // One update request in all: only the first launch makes it.
        assertEquals(1, server.received("index/updategame_v1").size());
    }

    @Test
    public void newVersionIsDownloadedWithProgress() throws Exception {
        // The server has a release numbered 2 for the game.
        server.accounts.release(2);
        Reflect.onClass(AccountActivity.class).set("firstLaunch", true);
        login();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Waits for the update button's row to show in the dialog before clicking it.
        until(() -> ((View) withText(dialog, "更新").getParent()).getVisibility() == View.VISIBLE);
        withText(dialog, "更新").performClick();

        // The APK is saved in the download directory under the package name plus the version
        // number.
        File apk = new File(DownloadManager.getDownloadDir() + game.getPackageName() + "2.apk");
        until(apk::isFile);
        until(() -> first(dialog, ProgressBar.class).getProgress() == 100);
        // The server's build is 64 KiB, and the dialog's progress bar reaches 100.
        assertEquals(64 * 1024, apk.length());
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // When the download is done, an ACTION_VIEW intent with the APK MIME type and the file's
        // path asks to install it.
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    @Test
    public void updateCheckRetriesThenOpensThePages() throws Exception {
        // A body that is not JSON makes every update check fail.
        server.route("index/updategame_v1", request -> "maintenance");
        Reflect.onClass(AccountActivity.class).set("firstLaunch", true);
        login();

        until(() -> ((ViewPager) page.getView().findViewById(R.id.viewPager)).getAdapter() != null);
        // There are four update requests in all, and then the pages open on the login page anyway.
        assertEquals(4, server.received("index/updategame_v1").size());
        assertEquals(1, shown());
    }

    @Test
    public void listedNewerBuildIsDownloadedOnTheUpdatePage() throws Exception {
        server.accounts.release(2);
        Download build = new Download();
        build.init_package = game.getPackageName();
        build.new_version = 2;
        build.downurl = server.baseUrl() + "/download/game-2.apk";
        // A saved update list naming a newer build of this package sends login straight to the
        // update page.
        RequestBuilder.saveUpdates(Collections.singletonList(build));
        login();
        assertEquals(6, shown());
        // The start button asks for confirmation first.
        view(UpdateFragment.class, R.id.startUpdate).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        until(() -> view(UpdateFragment.class, R.id.tvUpdateInfo).getVisibility() == View.VISIBLE);
        // The info line shows when the download ends, with the progress at 100%.
        assertEquals("100%", text(UpdateFragment.class, R.id.updateProgressInfo));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void birthdayPageSendsThePickedDateThen4130() throws Exception {
        // An account whose totalcharge is 200 is asked for a birthday after login.
        server.accounts.addAccount("player9", "secret9", "13800000009").totalcharge = 200;
        login();
        submitLogin("player9", "secret9");
        until(proxy::isFinishing);
        // The login page finishes without a callback and starts the birthday page, which the test
        // then builds in a new ProxyActivity.
        assertTrue(callbacks.isEmpty());
        Intent next = shadowOf(proxy).getNextStartedActivity();
        assertEquals(BirthDayActivity.class.getName(), next.getStringExtra("sdk_plugin_class"));
        ProxyActivity birthday = Robolectric.buildActivity(ProxyActivity.class, next).setup().get();
        View years = birthday.findViewById(R.id.picker_year);
        // One third of the wheel's height is taken as one row.
        float row = years.getHeight() / 3f;
        years.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Dragging down by three rows moves the wheel three years back from the current year.
        years.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10 + 3 * row, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10 + 3 * row, 0));
        birthday.findViewById(R.id.btnBirthSure).performClick();

        until(() -> !callbacks.isEmpty());
        // Confirming sends that date and only then reports 4130, here with empty data.
        assertEquals("[4130 ]", callbacks.toString());
        // Three years before today, as ISO text.
        assertEquals(LocalDate.now().minusYears(3).toString(),
                server.received("index/editBirthday").get(0).get("birthday"));
    }

    @Test
    public void lunarDatesOfThePickerTurnIntoGregorianOnes() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // lunar new year 2024; 2023 has a leap second month, wheel value 3, which began on 22 March
        assertEquals("2024-02-10", format.format(new CalendarData(2024, 1, 1, false).getCalendar().getTime()));
        // With false, the values are read as lunar, and getCalendar gives the matching Gregorian
        // date.
        assertEquals("2023-03-22", format.format(new CalendarData(2023, 3, 1, false).getCalendar().getTime()));
        // With true, the values are Gregorian, and the CHINESE_ fields read the lunar date back.
        Calendar summer = new CalendarData(2024, 7, 15, true).getCalendar();
        // The values are joined without padding, so month 6 appears as 6.
        assertEquals("2024-6-10", summer.get(CHINESE_YEAR) + "-" + summer.get(CHINESE_MONTH) + "-" + summer.get(CHINESE_DATE));
    }
}
