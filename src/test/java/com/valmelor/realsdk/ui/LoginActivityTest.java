/*
 * Drives the SDK's login screen end to end. Each test starts a fresh SdkServer, wipes the saved
 * account databases, and builds ExampleGameActivity, whose setup fires the intent that open()
 * turns into the LoginActivity under test. Steps click and type into the screen's views, then
 * check the pages shown, toasts, requests the server received, rows in the SDK's user_v2 and
 * game_table_v2 tables, and the game's callback list. Replies come back on background threads, so
 * every step that waits on the server goes through Wait.until. post() reaches the server directly
 * to prepare accounts or end sessions, and every open() after the first needs a new
 * game.sdk.login() before it.
 */
package com.valmelor.realsdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valmelor.birthday.BirthDayTipActivity;
import com.valmelor.example.ExampleGameActivity;
import com.valmelor.realsdk.R;
import com.valmelor.realsdk.Wait;
import com.valmelor.realsdk.http.bean.BeanUser;
import com.valmelor.realsdk.sqilte.SqliteContext;
import com.valmelor.sdkserver.AccountRoutes;
import com.valmelor.sdkserver.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

/** What the login screen does, from the example game's login() through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Serves as both account name and phone number in the mobile tests, and the server's codes are
     * looked up under it.
     */
    private static final String MOBILE = "13800000001";
    private SdkServer server;
    private ExampleGameActivity game;
    /**
     * Set by open(); every view helper reads from it, so they can only be used after open() has
     * run.
     */
    private LoginActivity screen;

    @Before
    public void startTheGame() throws IOException {
        // Started with the app key the example game is configured with, so the game's requests are
        // accepted.
        server = SdkServer.start("example-app-key");
        // the account database sits on external storage, which outlives a test here
        SqliteContext storage = new SqliteContext(RuntimeEnvironment.getApplication());
        // Both database files are removed before the game is built, so the SDK starts with no
        // saved account and open() shows the register page first.
        SQLiteDatabase.deleteDatabase(storage.getDatabasePath("sdk2.bin"));
        SQLiteDatabase.deleteDatabase(storage.getDatabasePath("sdk.bin"));
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
    }

    @After
    public void stopTheServer() {
        server.stop();
    }

    @Test
    public void registerByNameLogsInSavesTheAccountAndRunsTheLoginRules() {
        // With a forced notice set, the login opens the notice page before any other screen.
        server.accounts.notice = "维护公告";
        server.accounts.noticeForce = true;
        open();
        assertTrue(shown(R.id.norRegistPage));
        type(R.id.norRegistAccount, "player01");
        type(R.id.norRegistPawd, "secret1");
        click(R.id.norRegistDoRegist);
        loggedIn("player01");
        // A saved row reads name/mobile/password, and the empty middle part shows that no mobile
        // was stored.
        assertEquals(Collections.singletonList("player01//secret1"), saved());
        BeanUser.DataBean user = (BeanUser.DataBean) game.sdk.get("userinfo");
        assertEquals(user.getSessionid(), query("select token from user_v2"));
        // Auto-login is switched on for app 1001, the id the example game's init stores.
        assertEquals("true", query("select auto from game_table_v2 where appid='1001'"));
        assertTrue(game.sdk.isLogined());
        assertEquals(Arrays.asList("onInitSuccess", "onLoginSuccess"), game.callbacks);
        // Each nextScreen() call takes the next intent the game started, so the notice page comes
        // first and TipMobileActivity second.
        assertEquals(server.baseUrl() + "/notice", nextScreen().getStringExtra("url"));
        assertEquals(TipMobileActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void aBirthdayOnTodaysDateOpensTheBirthdayTipAtLogin() throws IOException {
        LocalDate born = LocalDate.now().minusYears(20);
        // Index 0 has a birthday tomorrow and index 1 has one today, both twenty years back, so
        // only the second login should open BirthDayTipActivity.
        LocalDate[] birthdays = {born.plusDays(1), born};
        // The first open has no saved account and shows the register page; by the second, an
        // account is saved and the auto-login page shows, so each round needs its own way to the
        // password form.
        int[] toLoginPage = {R.id.norRegistGotoLogin, R.id.autoLoginPageGotoNorLogin};
        Class<?>[] prompts = {TipMobileActivity.class, BirthDayTipActivity.class};
        for (int i = 0; i < 2; i++) {
            // Accounts are made on the server directly, and each birthday is set through
            // index/editBirthday with that account's own session.
            AccountRoutes.Account account = server.accounts.addAccount("player1" + i, "secret1", "");
            post("index/editBirthday", "userid", account.userid, "sessionid", account.sessionid,
                    "birthday", birthdays[i].toString());
            // The game's setup fired the first login intent, and later rounds need a new one for
            // open() to consume.
            if (i > 0) game.sdk.login();
            open();
            click(toLoginPage[i]);
            type(R.id.loginUserAccount, account.username);
            type(R.id.loginUserPassword, "secret1");
            click(R.id.norLoginDoLogin);
            loggedIn(account.username);
            assertEquals(prompts[i].getName(), nextScreen().getComponent().getClassName());
        }
    }

    @Test
    public void registerByMobileSendsACodeAndSavesNoPassword() {
        open();
        click(R.id.mobileRegistTab);
        type(R.id.norRegistAccount, MOBILE);
        click(R.id.norRegistPawdButton);
        // Waiting for the disabled button means the code request has finished and the countdown
        // shows its first label.
        Wait.until(() -> !screen.findViewById(R.id.norRegistPawdButton).isEnabled());
        assertEquals("60秒", text(R.id.norRegistPawdButton));
        // For mobile registration, the code the server sent goes into the password field.
        type(R.id.norRegistPawd, server.accounts.lastCode(MOBILE));
        click(R.id.norRegistDoRegist);
        loggedIn(MOBILE);
        // The mobile number is stored as both name and number, with an empty password.
        assertEquals(Collections.singletonList(MOBILE + "/" + MOBILE + "/"), saved());
        assertEquals(IdentityActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void aRegisteredMobileGoesOnToMobileCodeLogin() throws IOException {
        // The number is registered from outside first, so the screen treats it as an existing
        // account.
        post("index/sendmsg", "type", "reg", "mobile", MOBILE);
        post("index/mobileRegister", "username", MOBILE, "password", server.accounts.lastCode(MOBILE));
        open();
        click(R.id.mobileRegistTab);
        type(R.id.norRegistAccount, MOBILE);
        click(R.id.norRegistPawdButton);
        // Asking for a registration code for a taken number switches to the mobile-login page,
        // with the number carried over and a code already sent.
        Wait.until(() -> shown(R.id.mobLoginPage) && !screen.findViewById(R.id.mobileLoginGetCode).isEnabled());
        assertEquals(MOBILE, text(R.id.mobileLoginNumber));
        String code = server.accounts.lastCode(MOBILE);
        // Takes whichever of two fixed codes differs from the real one, so the first attempt is
        // always wrong.
        type(R.id.mobileLoginCode, code.equals("123456") ? "654321" : "123456");
        click(R.id.mobileLoginDoLogin);
        Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(R.id.mobLoginPage));
        type(R.id.mobileLoginCode, code);
        click(R.id.mobileLoginDoLogin);
        loggedIn(MOBILE);
    }

    @Test
    public void quickRegisterTakesTheAssistantsDeviceAndNoForm() throws Exception {
        ComponentName assistant = new ComponentName("com.kuaiyou.rebate", "com.kuaiyou.rebate.Infos");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // An activity answering this intent filter lets the screen find the assistant app, so
        // quick registration starts it for a result instead of showing a form.
        packages.addActivityIfNotPresent(assistant);
        packages.addIntentFilterForActivity(assistant, new IntentFilter("com.kuaiyou.rebate.infos"));
        open();
        click(R.id.norRegistQuickRegist);
        // Feeds the assistant's reply straight to the screen: a utdid and a tablet flag.
        shadowOf(screen).receiveResult(nextScreen(), Activity.RESULT_OK,
                new Intent().putExtra("appUtdid", "assistant-utdid").putExtra("appIsTablet", "0"));
        // No name is typed, so the name checked here comes from the one-click registration; the
        // checks below show that the utdid reached the server and that no ordinary register
        // request was made.
        loggedIn("xk10001");
        assertEquals("assistant-utdid", server.received("index/oneclick_playgame_register").get(0).get("utdid"));
        assertTrue(server.received("index/register").isEmpty());
    }

    @Test
    public void passwordLoginRefusesEmptyFieldsAndAWrongPassword() throws IOException {
        post("index/register", "username", "player02", "password", "secret2");
        open();
        click(R.id.norRegistGotoLogin);
        click(R.id.norLoginDoLogin);
        assertEquals("用户名长度最少6位", ShadowToast.getTextOfLatestToast());
        type(R.id.loginUserAccount, "player02");
        click(R.id.norLoginDoLogin);
        assertEquals("密码长度最少6位", ShadowToast.getTextOfLatestToast());
        // Both length checks happen on the device, so no index/login request has been sent yet.
        assertTrue(server.received("index/login").isEmpty());
        type(R.id.loginUserPassword, "secret9");
        click(R.id.norLoginDoLogin);
        // A wrong password reaches the server, its refusal shows as a toast, and the form stays
        // up.
        Wait.until(() -> "登录失败:用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(R.id.norLoginPage));
        type(R.id.loginUserPassword, "secret2");
        click(R.id.norLoginDoLogin);
        loggedIn("player02");
        assertEquals(Collections.singletonList("player02//secret2"), saved());
    }

    @Test
    public void autoLoginUsesTheSavedTokenAndAnEndedSessionLeavesTheLoginPage() throws IOException {
        String[] account = registerHere();
        game.sdk.login();
        open();
        // A saved token makes the screen open on the auto-login page, which logs in without a
        // click.
        assertTrue(shown(R.id.autoLoginPage));
        assertEquals(account[0], text(R.id.autoLoginUserName));
        loggedIn(account[0]);
        // Auto-login sends the saved token as the sessionid to index/checkLogin.
        assertEquals(account[2], server.received("index/checkLogin").get(0).get("sessionid"));
        // Logging in again from another client ends the session saved here, so the next auto-login
        // is refused and the screen falls back to the password page.
        post("index/login", "username", account[0], "password", account[1]);
        game.sdk.login();
        open();
        Wait.until(() -> shown(R.id.norLoginPage));
        assertEquals(2, server.received("index/checkLogin").size());
        // Only the registration and the first auto-login reported a success to the game, and the
        // refused check added none.
        assertEquals(2, Collections.frequency(game.callbacks, "onLoginSuccess"));
    }

    @Test
    public void switchAccountCancelsAutoLoginAndAnEndedSessionFallsBackToThePassword() throws Exception {
        String[] account = registerHere();
        post("index/login", "username", account[0], "password", account[1]);
        game.sdk.login();
        open();
        click(R.id.autoLoginPageGotoNorLogin);
        // Real time passes and the looper is idled so that a pending or in-flight auto-login would
        // have reached the server before the check below.
        Thread.sleep(3500);
        ShadowLooper.idleMainLooper();
        assertTrue(shown(R.id.norLoginPage));
        assertTrue(server.received("index/checkLogin").isEmpty());
        // Nothing is typed because the form comes filled from the saved account, and the password
        // login succeeds even though the saved session was ended.
        click(R.id.norLoginDoLogin);
        loggedIn(account[0]);
        assertEquals(1, server.received("index/checkLogin").size());
        // The two index/login requests are the one sent by post() and the form's own.
        assertEquals(2, server.received("index/login").size());
    }

    @Test
    public void resetPasswordBySmsThenLogsInWithTheNewOne() throws IOException {
        // The number is registered from outside so that a reset code can be sent to it.
        post("index/sendmsg", "type", "reg", "mobile", MOBILE);
        post("index/mobileRegister", "username", MOBILE, "password", server.accounts.lastCode(MOBILE));
        open();
        click(R.id.norRegistGotoLogin);
        click(R.id.norLoginGotoPassword);
        type(R.id.pawdMobile, MOBILE);
        click(R.id.pawdMobileGetCode);
        Wait.until(() -> !screen.findViewById(R.id.pawdMobileGetCode).isEnabled());
        type(R.id.pawdMobilePassword, "newpass1");
        type(R.id.pawdMobileCode, server.accounts.lastCode(MOBILE));
        click(R.id.pawdMobileDoFind);
        // A successful reset returns to the password page, where the new password then works.
        Wait.until(() -> shown(R.id.norLoginPage));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        type(R.id.loginUserAccount, MOBILE);
        type(R.id.loginUserPassword, "newpass1");
        click(R.id.norLoginDoLogin);
        loggedIn(MOBILE);
    }

    @Test
    public void aFailedCodeOrResetRequestClosesItsLoadingDialog() {
        open();
        // With the server gone, each button below must show its loading dialog and then close it
        // when the request fails.
        server.stop(); // every request now fails to connect
        click(R.id.mobileRegistTab);
        type(R.id.norRegistAccount, MOBILE);
        failsAndClosesTheDialog(R.id.norRegistPawdButton, "验证码获取失败");
        // The clicks walk from the register page to mobile login, back to the password page and on
        // to the reset page, trying each code or reset button along the way.
        click(R.id.norRegistGotoLogin);
        click(R.id.showMobileLogin);
        type(R.id.mobileLoginNumber, MOBILE);
        failsAndClosesTheDialog(R.id.mobileLoginGetCode, "验证码获取失败");
        click(R.id.mobileLoginGotoLogin);
        click(R.id.norLoginGotoPassword);
        type(R.id.pawdMobile, MOBILE);
        failsAndClosesTheDialog(R.id.pawdMobileGetCode, "验证码获取失败");
        type(R.id.pawdMobilePassword, "newpass1");
        type(R.id.pawdMobileCode, "123456");
        failsAndClosesTheDialog(R.id.pawdMobileDoFind, "密码修改失败:");
    }

    @Test
    public void accountsDialogPicksAndDeletesSavedAccounts() {
        String[] first = registerHere();
        game.sdk.login();
        open();
        click(R.id.autoLoginPageGotoNorLogin);
        click(R.id.norLoginGotoRegist);
        // The register form comes filled with a suggested name, and that name becomes the second
        // account.
        String second = text(R.id.norRegistAccount);
        click(R.id.norRegistDoRegist);
        loggedIn(second);
        game.sdk.login();
        open();
        click(R.id.autoLoginPageGotoNorLogin);
        assertEquals(second, text(R.id.loginUserAccount));
        ListView list = accounts();
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 holds the older, first account, and picking it fills in its name and saved
        // password.
        list.performItemClick(null, 1, 1);
        assertEquals(first[0], text(R.id.loginUserAccount));
        assertEquals(first[1], text(R.id.loginUserPassword));
        list = accounts();
        // Deleting row 0 removes the first account, so after the pick that account heads the list,
        // and the form falls back to the second account.
        list.getAdapter().getView(0, null, list).findViewById(R.id.userDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(second, text(R.id.loginUserAccount));
        assertEquals(1, saved().size());
        assertTrue(saved().get(0).startsWith(second + "/"));
    }

    @Test
    public void backOnTheLoginPageCancelsTheLogin() {
        open();
        // Back from the register page opens the password page without leaving the screen; only the
        // close button cancels and reports onLoginCanceled.
        screen.onBackPressed();
        assertTrue(shown(R.id.norLoginPage));
        assertFalse(screen.isFinishing());
        click(R.id.closeLoginPage);
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("onInitSuccess", "onLoginCanceled"), game.callbacks);
    }

    /** Opens the screen the game started last and waits out the first run's update check. */
    private void open() {
        // nextScreen() consumes the intent the game started last, so each open() needs its own
        // login() or the intent from the setup.
        screen = Robolectric.buildActivity(LoginActivity.class, nextScreen()).setup().get();
        Wait.until(() -> !shown(R.id.loginInitLayout));
    }

    /** Registers the name and password the form comes filled with: {name, password, token}. */
    private String[] registerHere() {
        open();
        String name = text(R.id.norRegistAccount);
        String password = text(R.id.norRegistPawd);
        click(R.id.norRegistDoRegist);
        loggedIn(name);
        // The database is wiped before each test, so the only row of user_v2 holds this account's
        // token.
        return new String[]{name, password, query("select token from user_v2")};
    }

    /** Waits for the success banner, lets it slide out, and checks the game heard of the login. */
    private void loggedIn(String account) {
        Wait.until(() -> shown(R.id.loginSuccessLayout));
        assertEquals(account, text(R.id.loginTipUserName));
        // Two seconds of Robolectric's clock let the banner's timed close run, and after that the
        // screen must be finishing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        assertEquals("onLoginSuccess", game.callbacks.get(game.callbacks.size() - 1));
    }

    private void failsAndClosesTheDialog(int button, String toast) {
        // Counting toasts before the click makes the wait need a new toast rather than one left
        // over from the previous step.
        int toasts = ShadowToast.shownToastCount();
        click(button);
        // The loading dialog must be showing right after the click, before the failed reply
        // arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Wait.until(() -> ShadowToast.shownToastCount() > toasts);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(toast));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private ListView accounts() {
        click(R.id.norLoginShowAccounts);
        ShadowLooper.idleMainLooper();
        // The idle above lets the fragment transaction run, so the dialog can be found by its tag.
        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("AccountsDialog");
        ListView list = dialog.getView().findViewById(R.id.accountListView);
        // The list gets its adapter later, so the wait holds until it exists.
        Wait.until(() -> list.getAdapter() != null);
        return list;
    }

    private Intent nextScreen() {
        // Robolectric removes the intent it returns, so consecutive calls walk through the started
        // screens in order.
        return shadowOf(game).getNextStartedActivity();
    }

    private boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The saved accounts as name/mobile/password. */
    private List<String> saved() {
        List<String> rows = new ArrayList<>();
        // Rows come in id order, which is the order they were saved in.
        try (Cursor cursor = game.sdk.getMSqlite().query("select unid, mobile, pawd from user_v2 order by id")) {
            while (cursor.moveToNext()) rows.add(cursor.getString(0) + "/" + cursor.getString(1) + "/" + cursor.getString(2));
        }
        return rows;
    }

    private String query(String sql) {
        try (Cursor cursor = game.sdk.getMSqlite().query(sql)) {
            // Returns the first column of the first row, or null when the query matches nothing.
            return cursor.moveToNext() ? cursor.getString(0) : null;
        }
    }

    /** A request from another device, e.g. registering or logging in there. */
    private void post(String path, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // Fields come as name/value pairs, so an odd count throws on the last name.
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        // A separate client with no link to the screen plays the other device, and closing the
        // response frees its connection.
        new OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.baseUrl() + "/" + path)
                .post(form.build()).build()).execute().close();
    }
}
