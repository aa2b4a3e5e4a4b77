/*
 * LoginPresenter drives this page. It fills the account picker, sends an error text for blank
 * fields or failed calls, and wraps the request in a progress dialog. After sign-in, the
 * SignInView methods take over.
 */
package com.valmelor.realsdk.ui.account.contract;

import com.valmelor.realsdk.bean.AccountInfo;
import com.valmelor.realsdk.contract.BaseContract;
import com.valmelor.realsdk.ui.account.mvp.AccountContract;

import java.util.List;

/**
 * The login page: sign-in by account and password, with the saved accounts to pick from.
 */
public interface LoginContract {
    interface LoginView extends BaseContract.BaseView, AccountContract.SignInView {
        void onAccountsLoaded(List<AccountInfo> accounts);

        void onChangePawdSuccess(String account, String password);

        void onLoginError(String message);

        void showLoginDialog();

        void hideLoginDialog();
    }
}
