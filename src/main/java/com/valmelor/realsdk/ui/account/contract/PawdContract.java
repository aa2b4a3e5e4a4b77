/*
 * PawdPresenter reads the three getters at every request, so they must return the fields' current
 * text. The message dialog wraps each server call, and onToast carries every error and server
 * refusal.
 */
package com.valmelor.realsdk.ui.account.contract;

import com.valmelor.realsdk.contract.BaseContract;

/**
 * The password page: a new password set with an SMS code sent to the account's mobile.
 */
public interface PawdContract {
    interface PawdView extends BaseContract.BaseView {
        String getCode();

        String getMobile();

        String getPassword();

        void hideMessageDialog();

        void showMessageDialog(String message);

        /** Prefills the mobile. */
        void init(String defaultMobile);

        void onChangePawdSuccess();

        void onGetCodeSuccess();

        void onToast(String message);
    }
}
