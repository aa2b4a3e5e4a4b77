/*
 * AccountHost is the page that AccountPresenter switches between the update, auto, login,
 * register, password and follow-up pages. SignInView is the page that a finished sign-in is routed
 * to by AccountPresenter.onLogin.
 */
package com.valmelor.realsdk.ui.account.mvp;

import com.valmelor.realsdk.contract.BaseContract;

/**
 * The account page (AccountActivity) as its pages and presenter see it.
 */
public interface AccountContract {
    interface AccountHost extends BaseContract.BaseView {
        void onLoginSuccess();

        void onChangePawdSuccess(String account, String password);

        /** Shows the page the presenter picks first. */
        void show();

        void showAutoPage();

        void showLoginPage();

        void showRegistPage();

        void showPasswordPage();

        void showUpdatePage();

        void showBindMobilePage(String url);

        void showGameNotifyPage(String url);
    }

    /** A page that signs the user in, then hands on to the page that comes next. */
    interface SignInView {
        void onLoginSuccess();

        void showBindMobilePage(String url);

        void showMsgNotifyPage(String url);
    }
}
