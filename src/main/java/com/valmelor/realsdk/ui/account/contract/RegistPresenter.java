/*
 * Holds each tab's entries while the page shows the other tab. regist reads the shared fields and
 * chooses mobile or name registration by isMobileRegist. requestCode sends a code of type 'reg'.
 * regist, quickRegist and the code request all answer on the main thread. Registrations go through
 * register, which reports the server's message or saves the Login through
 * AccountPresenter.onLogin.
 */
package com.valmelor.realsdk.ui.account.contract;

import android.app.Activity;

import com.valmelor.gamesdk.keep.GameParamInfo;
import com.valmelor.realsdk.GameSdkDelegate;
import com.valmelor.realsdk.api.AccountService;
import com.valmelor.realsdk.bean.Bean;
import com.valmelor.realsdk.bean.Login;
import com.valmelor.realsdk.contract.RxPresenter;
import com.valmelor.realsdk.retrofit.ApiFactory;
import com.valmelor.realsdk.ui.account.mvp.AccountPresenter;
import com.valmelor.realsdk.ui.common.mobile.MobilePresenter;

import java.security.SecureRandom;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registers by name and password, by mobile and SMS code (the server's answer carries the
 * password it gave the account), or quickly with a name the server picks and a password made here.
 */
public class RegistPresenter extends RxPresenter<RegistContract.RegistView> {
    /**
     * All start empty, so the first attach shows blank fields. They last across attachView calls
     * on the same presenter, so a reattached page gets them back.
     */
    private String mobile = "", code = "", name = "", password = "";
    /**
     * Which tab was shown last. It is false at start, so the first showMobileRegist saves the name
     * tab's fields.
     */
    private boolean mobileTab;

    @Override
    public void attachView(RegistContract.RegistView view) {
        super.attachView(view);
        view.initMobileAndAccount(mobile, code, name, password);
    }

    public void showNameRegist() {
        // Values are saved only when leaving the mobile tab. Calling showNameRegist twice would
        // otherwise copy the name tab's text into mobile and code.
        if (mobileTab) {
            mobile = view.saveMobile();
            code = view.saveCode();
        }
        mobileTab = false;
        view.showNameRegistTab(name, password);
    }

    public void showMobileRegist() {
        // The same guard applies here: the name and password are taken only when the name tab is
        // being left.
        if (!mobileTab) {
            name = view.saveName();
            password = view.savePawd();
        }
        mobileTab = true;
        view.showMobileRegistTab(mobile, code);
    }

    public void requestCode() {
        // On the mobile tab the account field holds the mobile number, so it is checked with the
        // same rule as registration.
        if (!MobilePresenter.isMobile(view.getRegistAccount())) {
            view.onRegistError("请输入正确的手机号");
            return;
        }
        view.showMessageDialog("正在获取验证码...");
        // Only a code is requested here; nothing is registered.
        ApiFactory.create(AccountService.class).build()
                .sendCode("reg", view.getRegistAccount(), GameSdkDelegate.defaultSDK().game().getAppId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
                    if (view == null) return;
                    view.hideMessageDialog();
                    if (bean.code() == 0) {
                        view.onGetCodeSuccess();
                    } else {
                        view.onRegistError(bean.message());
                    }
                }, error -> {
                    if (view == null) return;
                    view.hideMessageDialog();
                    view.onRegistError("连接服务器失败,请重试!");
                });
    }

    public void regist(Activity activity) {
        // On the mobile tab, secret holds the SMS code, not a password.
        String account = view.getRegistAccount(), secret = view.getRegistPassword();
        GameParamInfo game = GameSdkDelegate.defaultSDK().game();
        if (view.isMobileRegist()) {
            if (!MobilePresenter.isMobile(account)) {
                view.onRegistError("请输入正确的手机号");
            } else if (secret.isEmpty()) {
                view.onRegistError("请输入验证码");
            } else {
                // Mobile and code travel in the account and secret slots of the same regist call,
                // told apart by its first argument.
                register(ApiFactory.create(AccountService.class).build()
                        .regist("mobileRegister", account, secret, game.getAppId(), game.getChannelId()), null);
            }
        } else if (!account.matches("\\w{4,16}")) {
            view.onRegistError("请输入4-16位字母或数字的用户名");
        } else if (secret.length() < 6) {
            view.onRegistError("请输入6-16位密码");
        } else {
            // The typed password is passed on, so it is stored with the account.
            register(ApiFactory.create(AccountService.class).build()
                    .regist("register", account, secret, game.getAppId(), game.getChannelId()), secret);
        }
    }

    public void quickRegist(Activity activity) {
        String secret = "";
        // Draws 8 characters from the 31-character alphabet, which has no i, l, o, 0 or 1.
        // nextInt(31) reaches every index.
        SecureRandom random = new SecureRandom();
        while (secret.length() < 8) secret += "abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31));
        GameParamInfo game = GameSdkDelegate.defaultSDK().game();
        // The server picks the name. Only the password made here is sent, and it is saved with the
        // account on success.
        register(ApiFactory.create(AccountService.class).build().quickRegist(secret, game.getAppId(), game.getChannelId()), secret);
    }

    /** secret: the account's password, or null for the one the server answers with. */
    private void register(Observable<Bean<Login>> call, final String secret) {
        // The register dialog, not the message dialog, wraps all three registration calls.
        view.showRegistDialog();
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bean -> {
            if (view == null) return;
            view.hideRegistDialog();
            // A zero code without data counts as a failure, so onLogin never receives null.
            if (bean.code() != 0 || bean.data() == null) {
                view.onRegistError(bean.message());
                return;
            }
            // This two-argument onLogin saves the user and returns the next page, and that value
            // is not used here. onRegistSuccess follows every successful registration.
            AccountPresenter.onLogin(bean.data(), secret == null ? bean.data().getPassword() : secret);
            view.onRegistSuccess();
        }, error -> {
            // A failed call shows a fixed message instead of the server's.
            if (view == null) return;
            view.hideRegistDialog();
            view.onRegistError("连接服务器失败,请重试!");
        });
    }
}
