/*
 * Adds what AutoPresenter needs to SignInView: the account name to show, a logo animation that
 * runs from before the session check until its answer, and gotoLoginPage for every failure or
 * cancel.
 */
package com.valmelor.realsdk.ui.account.mvp;

import com.valmelor.realsdk.contract.BaseContract;

/**
 * The auto-login page: the saved account being signed in, with a way out to the login page.
 */
public interface AutoContract {
    interface AutoView extends BaseContract.BaseView, AccountContract.SignInView {
        void gotoLoginPage();

        void onLogoRotateEnd();

        void onLogoRotateStart();

        void setLoginAccountName(String name);

        void showMsgNotifyPage(String url);
    }
}
