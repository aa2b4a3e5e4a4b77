/*
 * Declares what the bind-mobile presenter needs from its screen: reading the typed number and
 * code, and showing a loading dialog, a toast or the bind success.
 */
package com.valmelor.realsdk.ui.common.mobile;

import com.valmelor.realsdk.contract.BaseContract;

/**
 * The bind-mobile form: the number and the SMS code it sends, and how it shows the outcome.
 */
public interface MobileContract {
    interface MobileView extends BaseContract.BaseView {
        String getMobileCode();

        String getMobileNumber();

        void hideLoadingDialog();

        void showLoadingDialog(String message);

        void onBindSuccess();

        void showToast(String message);
    }
}
