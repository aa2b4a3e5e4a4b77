package com.valmelor.realsdk.ui.account.contract;

import com.valmelor.realsdk.bean.AccountInfo;
import com.valmelor.realsdk.contract.BaseContract;

import java.util.List;

/**
 * The login page: sign-in by account and password, with the saved accounts to pick from.
 */
public interface LoginContract {
    interface LoginView extends BaseContract.BaseView {
        void onAccountsLoaded(List<AccountInfo> accounts);

        void onChangePawdSuccess(String account, String password);

        void onLoginError(String message);

        void onLoginSuccess();

        void showBindMobilePage(String url);

        void showMsgNotifyPage(String url);

        void showLoginDialog();

        void hideLoginDialog();
    }
}
