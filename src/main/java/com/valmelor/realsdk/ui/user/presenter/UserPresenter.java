/*
 * The presenter runs attachView first, then loadData or resume while the page shows, then
 * detachView. detachView writes the auto-login row and may remove the float buttons while the view
 * can still be read. sdk.bin is reached through GameSdkDelegate's sqlite helper, and every row
 * read or write goes through key.
 */
package com.valmelor.realsdk.ui.user.presenter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valmelor.gamesdk.ui.ProxyActivity;
import com.valmelor.realsdk.GameSdkDelegate;
import com.valmelor.realsdk.api.AccountService;
import com.valmelor.realsdk.api.RequestBuilder;
import com.valmelor.realsdk.bean.Game;
import com.valmelor.realsdk.contract.RxPresenter;
import com.valmelor.realsdk.retrofit.ApiFactory;
import com.valmelor.realsdk.ui.feedback.FeedbackActivity;
import com.valmelor.realsdk.ui.invitation.WechatActivity;
import com.valmelor.realsdk.util.DensityUtil;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The user centre's data: the account shown, the recommended games, and the two switches. The
 * auto-login switch is this user's "auto" in this game's row of sdk.bin's game_table (no row: on);
 * the hide-floater switch removes the float buttons for the rest of this run. Both take effect
 * when the page closes.
 */
public class UserPresenter<V extends UserContract.UserView> extends RxPresenter<V> {
    /** The shown user's uuid and this game's appid: switching account logs out before the page closes. */
    private String[] key;

    @Override
    public void attachView(V view) {
        super.attachView(view);
        // key must be set before autoLogin, which passes it as the query arguments; the view then
        // starts from the stored switch state.
        key = new String[]{sdk().getUuidReal(), sdk().game().getAppId()};
        view.setCanAutoLogin(autoLogin());
        if (sdk().isHideAllFloaterButtonThisTime()) view.hideFloaterLayout();
    }

    public void loadData() {
        // resume runs first, so the account lines are shown before the games list arrives.
        resume();
        ApiFactory.create(AccountService.class).getService()
                .games(RequestBuilder.user())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (view == null) return;
                    // A refused answer and a network error both end in onLoadListError; an absent
                    // list becomes an empty one.
                    if (bean.code() != 0) view.onLoadListError();
                    else view.onFillListData(bean.data() == null ? new ArrayList<Game>() : bean.data());
                }, throwable -> {
                    if (view != null) view.onLoadListError();
                });
    }

    /** Shows the account again: a sub-page may have changed its mobile. */
    public void resume() {
        GameSdkDelegate sdk = sdk();
        view.setUserName(sdk.getUnid());
        if (sdk.isBindMobile()) {
            // The mobile is masked as its first 3 characters, then "****", then everything from
            // index 7 on: 12345678901 shows as 123****8901. This needs at least 7 characters. The
            // second argument is an opaque ARGB colour, one value for a bound mobile and another
            // for none.
            view.setUserMobile(sdk.getMobile().substring(0, 3) + "****" + sdk.getMobile().substring(7), 0xff34c083);
        } else {
            view.setUserMobile("未绑定手机", 0xffff423d);
        }
        view.setTextVersion(sdk.game().getGameName());
    }

    @Override
    public void detachView() {
        if (view != null) {
            // closeAutoLogin is true when the user switched auto-login off, so its negation is
            // stored. This runs before super.detachView, while view is still set.
            setAutoLogin(!view.closeAutoLogin());
            // The buttons are removed only on close, so switching back before leaving keeps them.
            if (view.needHideFloater()) sdk().destoryAllFloatButton();
        }
        super.detachView();
    }

    /** Customer service: the feedback page. */
    public void openClient(Activity activity) {
        open(activity, FeedbackActivity.class.getName());
    }

    /** The gift pack: the gift-code page. */
    public void openGift(Activity activity) {
        open(activity, WechatActivity.class.getName());
    }

    /**
     * ProxyActivity is started with the page's class name in "sdk_plugin_class" and the current
     * orientation in "sdk_screen_orientation". The zero transition turns off the opening
     * animation.
     */
    private void open(Activity activity, String page) {
        Intent intent = new Intent(activity, ProxyActivity.class);
        intent.putExtra("sdk_plugin_class", page);
        intent.putExtra("sdk_screen_orientation", DensityUtil.getScreenOrientation(activity));
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    private boolean autoLogin() {
        try (Cursor cursor = sdk().getSqlite().getReadableDatabase().rawQuery(
                "SELECT auto FROM game_table WHERE uuid=? AND appid=?", key)) {
            // With no row for this user and game, moveToFirst is false and auto-login counts as
            // on; otherwise only the stored string "true" means on. try-with-resources closes the
            // cursor.
            return !cursor.moveToFirst() || "true".equals(cursor.getString(0));
        }
    }

    private void setAutoLogin(boolean auto) {
        SQLiteDatabase db = sdk().getSqlite().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("auto", String.valueOf(auto));
        // update returns the number of rows changed; 0 means there is no row yet, so the key
        // columns are added and a row is inserted. For example, a first save of false for a new
        // user inserts uuid, appid and auto "false".
        if (db.update("game_table", values, "uuid=? AND appid=?", key) == 0) {
            values.put("uuid", key[0]);
            values.put("appid", key[1]);
            db.insert("game_table", null, values);
        }
    }

    private static GameSdkDelegate sdk() {
        return GameSdkDelegate.defaultSDK();
    }
}
