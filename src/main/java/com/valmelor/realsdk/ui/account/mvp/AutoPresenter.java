/*
 * startAutoLogin reads the game's auto-login account and waits 1.5 seconds on the main thread. It
 * then checks the saved user id and token with the server on an io thread. On success it finishes
 * through AccountPresenter.onLogin with the saved password; every failure ends on the login page.
 * The one subscription is kept, so openLoginPage and detachView can cancel the wait or the
 * request.
 */
package com.valmelor.realsdk.ui.account.mvp;

import com.valmelor.gamesdk.keep.GameParamInfo;
import com.valmelor.realsdk.GameSdkDelegate;
import com.valmelor.realsdk.api.AccountService;
import com.valmelor.realsdk.bean.AccountInfo;
import com.valmelor.realsdk.contract.RxPresenter;
import com.valmelor.realsdk.retrofit.ApiFactory;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Signs the game's saved account in with its saved session, after a short pause in which the
 * user may switch to the login page instead.
 */
public class AutoPresenter extends RxPresenter<AutoContract.AutoView> {
    /**
     * Holds only the latest startAutoLogin's subscription. It stays null if no account was found.
     */
    private Subscription subscription;

    public void startAutoLogin() {
        final AccountInfo account = AccountPresenter.autoAccount();
        // With no saved account, the login page opens directly and no animation starts.
        if (account == null) {
            view.gotoLoginPage();
            return;
        }
        view.setLoginAccountName(account.getAccount());
        view.onLogoRotateStart();
        final GameParamInfo game = GameSdkDelegate.defaultSDK().game();
        // Unsubscribing within the 1500 ms means checkLogin is never sent. Unsubscribing later
        // means its answer is never delivered.
        subscription = Observable.timer(1500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .flatMap(tick -> ApiFactory.create(AccountService.class).build()
                        .checkLogin(account.getUserId(), account.getUserToken(), game.getAppId(), game.getChannelId())
                        .subscribeOn(Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (view == null) return;
                    view.onLogoRotateEnd();
                    // A refused session sends the user to manual login without showing the
                    // server's message.
                    if (bean.code() != 0 || bean.data() == null) {
                        view.gotoLoginPage();
                        return;
                    }
                    // The check sends no password, so the saved one is handed to onLogin and
                    // stored again.
                    AccountPresenter.onLogin(bean.data(), account.getPassword(), view);
                }, error -> {
                    if (view == null) return;
                    view.onLogoRotateEnd();
                    view.gotoLoginPage();
                });
    }

    /** Stops the sign-in under way and shows the login page. */
    public void openLoginPage() {
        // Unsubscribing first keeps a late answer from navigating after the user has chosen the
        // login page.
        if (subscription != null) subscription.unsubscribe();
        view.gotoLoginPage();
    }

    @Override
    public void detachView() {
        // Cancelled before the base class detaches, so no answer arrives for a page that is going
        // away.
        if (subscription != null) subscription.unsubscribe();
        super.detachView();
    }
}
