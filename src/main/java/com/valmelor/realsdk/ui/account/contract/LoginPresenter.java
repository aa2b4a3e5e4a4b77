/*
 * Checks that both fields are filled and shows the dialog. It then sends the account, password and
 * the game's app and channel ids on an io thread, and handles the answer on the main thread. A
 * refusal shows the server's message; a success goes to AccountPresenter.onLogin, which saves the
 * account and sends the view on to its next page.
 */
package com.valmelor.realsdk.ui.account.contract;

import com.valmelor.gamesdk.keep.GameParamInfo;
import com.valmelor.realsdk.GameSdkDelegate;
import com.valmelor.realsdk.api.AccountService;
import com.valmelor.realsdk.contract.RxPresenter;
import com.valmelor.realsdk.retrofit.ApiFactory;
import com.valmelor.realsdk.ui.account.mvp.AccountPresenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginPresenter extends RxPresenter<LoginContract.LoginView> {

    public void loadAccounts() {
        view.onAccountsLoaded(AccountPresenter.savedAccounts());
    }

    /** account: a user name or a bound mobile. */
    public void login(String account, final String password) {
        // The blank checks run before any dialog shows, so an error leaves nothing to hide.
        if (account.isEmpty()) {
            view.onLoginError("请输入账号");
            return;
        }
        if (password.isEmpty()) {
            view.onLoginError("请输入密码");
            return;
        }
        view.showLoginDialog();
        GameParamInfo game = GameSdkDelegate.defaultSDK().game();
        // create(...).build() returns the shared service, so each login reuses one client.
        ApiFactory.create(AccountService.class).build().login(account, password, game.getAppId(), game.getChannelId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
                    // A null view means no page is attached any more, so the answer is dropped.
                    if (view == null) return;
                    view.hideLoginDialog();
                    // A zero code without data is also treated as a failure, so onLogin never
                    // receives null.
                    if (bean.code() != 0 || bean.data() == null) {
                        view.onLoginError(bean.message());
                        return;
                    }
                    // The typed password is passed along, so it is saved with the account for
                    // later auto login.
                    AccountPresenter.onLogin(bean.data(), password, view);
                }, error -> {
                    if (view == null) return;
                    view.hideLoginDialog();
                    // Transport failures show a fixed message instead of the server's.
                    view.onLoginError("连接服务器失败,请重试!");
                });
    }
}
