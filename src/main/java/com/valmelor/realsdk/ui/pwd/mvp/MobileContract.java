/*
 * The change-mobile screen supplies the old number, the code and the new number, and shows
 * dialogs, toasts and the success callback.
 */
package com.valmelor.realsdk.ui.pwd.mvp;

import com.valmelor.realsdk.contract.BaseContract;

/**
 * Changing the bound mobile: a code sent to the old number, then the new number.
 */
public interface MobileContract {
    interface MobileView extends BaseContract.BaseView {
        String getOldMobileNumber();

        String getMobileCode();

        String getNewMobileNumber();

        void showLoadingDialog(String text);

        void hideLoadingDialog();

        void showToast(String text);

        void onBindSuccess();
    }
}
