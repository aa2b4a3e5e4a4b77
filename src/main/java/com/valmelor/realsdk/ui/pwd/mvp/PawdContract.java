/*
 * The change-password screen hands over the three typed passwords and shows a loading dialog, a
 * toast or the success callback.
 */
package com.valmelor.realsdk.ui.pwd.mvp;

import com.valmelor.realsdk.contract.BaseContract;

/**
 * Changing the password: the old one, the new one twice.
 */
public interface PawdContract {
    interface PawdView extends BaseContract.BaseView {
        String getOldPawd();

        String getNewPawd();

        String getNewPawdAgain();

        void showLoadingDialog();

        void hideLoadingDialog();

        void showToast(String text);

        void onChangeSuccess();
    }
}
