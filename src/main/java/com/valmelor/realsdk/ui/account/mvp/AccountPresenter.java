/*
 * start must run before showPage, because showPage only reads the two flags that start sets. The
 * static onLogin pair serves every sign-in page. It copies the Login into GameSdkDelegate, stores
 * the account row, makes it the game's only auto-login row, and then chooses between the notice,
 * the bind-mobile page and the done callback. savedAccounts and autoAccount read the same tables
 * back through accounts.
 */
package com.valmelor.realsdk.ui.account.mvp;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valmelor.realsdk.GameSdkDelegate;
import com.valmelor.realsdk.bean.AccountInfo;
import com.valmelor.realsdk.bean.Login;
import com.valmelor.realsdk.bridge.SdkFlags;
import com.valmelor.realsdk.contract.RxPresenter;
import com.valmelor.realsdk.storage.PrefsCache;
import com.valmelor.realsdk.update.Updater;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the account page's first page (the update page when a newer build of the game is listed,
 * auto login when the game has a saved account, else the login page), and keeps what every
 * login leaves: the user in GameSdkDelegate and the account in the database.
 */
public class AccountPresenter<V extends AccountContract.AccountHost> extends RxPresenter<V> {
    /** What follows a login: the game's callback, the bind-mobile page, or the notice. */
    public static final int DONE = 0, BIND_MOBILE = 1, NOTICE = 2;
    /**
     * Both are false until start runs, so a showPage call before start shows the login page.
     */
    private boolean update, auto;

    public void start() {
        // Any non-null result from pendingUpdate counts as an update.
        update = Updater.pendingUpdate(view.getActivityContext()) != null;
        auto = autoAccount() != null;
    }

    public void showPage() {
        if (update) {
            view.showUpdatePage();
        } else if (auto) {
            view.showAutoPage();
        } else {
            view.showLoginPage();
        }
    }

    /**
     * Writes the signed-in user into GameSdkDelegate and saves the account (with its password)
     * as the game's account for next time; returns the page that comes next.
     */
    public static int onLogin(Login login, String password) {
        GameSdkDelegate sdk = GameSdkDelegate.defaultSDK();
        // The password is set on the Login before setUser, so the user object held by the SDK
        // carries it too.
        login.setPassword(password);
        sdk.setUser(login);
        sdk.setUuid(login.getUuid());
        sdk.setUnid(login.getUnid());
        sdk.setUsid(login.getUsid());
        sdk.setMobile(login.getMobile());
        sdk.setNickName(login.getNickname());
        sdk.setPhoto(login.getPhoto());
        // Any non-empty grade other than '0' means VIP: '3' gives true, while '' or '0' give
        // false.
        sdk.setVip(!TextUtils.isEmpty(login.vip_grade) && !"0".equals(login.vip_grade));
        sdk.setBirth(login.birth);
        sdk.setUserCertify(login.certify);
        sdk.setGift(login.haveGift());
        sdk.setAmount(login.current_amount);
        sdk.setRebateChannel(login.getChannel());
        sdk.setMessageCount(login.unread_message);
        // Set before the routing below, which reads it.
        SdkFlags.forceNotice = login.isnoticeforce == 1;

        SQLiteDatabase db = sdk.getSqlite().getWritableDatabase();
        // The password is stored next to the ids, and AutoPresenter later hands it back to
        // onLogin.
        db.execSQL("INSERT OR REPLACE INTO account_table(uuid,usid,unid,mobile,password,game) VALUES(?,?,?,?,?,?)",
                new Object[]{login.getUuid(), login.getUsid(), login.getUnid(), login.getMobile(), password,
                        sdk.game().getGameName()});
        // Deleting first leaves exactly one game_table row per app id after this login.
        db.execSQL("DELETE FROM game_table WHERE appid=?", new Object[]{sdk.game().getAppId()});
        // auto is stored as the text 'true', which is what autoAccount matches.
        db.execSQL("INSERT INTO game_table(uuid,appid,auto) VALUES(?,?,'true')", new Object[]{login.getUuid(), sdk.game().getAppId()});

        PrefsCache prefs = PrefsCache.getInstance();
        // A notice exists only when the Login carries a notice URL.
        boolean notice = !TextUtils.isEmpty(login.notifyMsgUrl());
        // A forced notice comes before everything else, even an unbound mobile.
        if (notice && SdkFlags.forceNotice) return NOTICE;
        // An unbound user gets the bind-mobile page unless markNoTip was set. This check comes
        // before an unforced notice.
        if (!sdk.isBindMobile() && !prefs.noTip()) return BIND_MOBILE;
        // An unforced notice is skipped while noTipThisWeek holds. For example, with the mobile
        // already bound and the notice marked on Tuesday, a Thursday login that week returns DONE.
        return notice && !prefs.noTipThisWeek() ? NOTICE : DONE;
    }

    /** onLogin, then the page that comes next on the view. */
    public static void onLogin(Login login, String password, AccountContract.SignInView view) {
        // DONE and any other value fall through to onLoginSuccess.
        switch (onLogin(login, password)) {
            case BIND_MOBILE:
                view.showBindMobilePage(login.mobileBindUrl());
                break;
            case NOTICE:
                view.showMsgNotifyPage(login.notifyMsgUrl());
                break;
            default:
                view.onLoginSuccess();
        }
    }

    /** The saved accounts, the last signed in first. */
    public static List<AccountInfo> savedAccounts() {
        // Returns every account row for all games, newest row id first.
        return accounts("SELECT * FROM account_table ORDER BY id DESC", new String[0]);
    }

    /** The account this game signed in with last, or null. */
    public static AccountInfo autoAccount() {
        // Joins the game's auto row to its account row. ORDER BY g.id DESC LIMIT 1 takes the
        // newest if there are several, and no row gives an empty list, so the result is null.
        List<AccountInfo> list = accounts("SELECT a.* FROM account_table a JOIN game_table g ON a.uuid=g.uuid"
                + " WHERE g.appid=? AND g.auto='true' ORDER BY g.id DESC LIMIT 1",
                new String[]{GameSdkDelegate.defaultSDK().game().getAppId()});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Columns are read by name, so getColumnIndexOrThrow throws if a query omits any of the six.
     */
    private static List<AccountInfo> accounts(String sql, String[] args) {
        List<AccountInfo> list = new ArrayList<>();
        // try-with-resources closes the cursor even when reading a row throws.
        try (Cursor cursor = GameSdkDelegate.defaultSDK().getSqlite().getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                AccountInfo account = new AccountInfo();
                account.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("uuid")))
                        .setUserToken(cursor.getString(cursor.getColumnIndexOrThrow("usid")))
                        .setUserName(cursor.getString(cursor.getColumnIndexOrThrow("unid")))
                        .setMobile(cursor.getString(cursor.getColumnIndexOrThrow("mobile")))
                        .setPassword(cursor.getString(cursor.getColumnIndexOrThrow("password")))
                        .setGameName(cursor.getString(cursor.getColumnIndexOrThrow("game")));
                list.add(account);
            }
        }
        return list;
    }
}
