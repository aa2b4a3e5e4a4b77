/*
 * Both tabs share the same two fields, read through getRegistAccount and getRegistPassword, and
 * their meaning depends on isMobileRegist. The save getters are read only when the presenter
 * switches away from a tab. The init and show-tab methods put the presenter's stored values back
 * into the fields.
 */
package com.valmelor.realsdk.ui.account.contract;

import com.valmelor.realsdk.contract.BaseContract;

/**
 * The register page: a name tab (name and password) and a mobile tab (mobile and SMS code) in
 * the same two fields, and quick register.
 */
public interface RegistContract {
    interface RegistView extends BaseContract.BaseView {
        String getRegistAccount();

        String getRegistPassword();

        /** What each tab's fields hold now, kept while the other tab shows. */
        String saveCode();

        String saveMobile();

        String saveName();

        String savePawd();

        boolean isMobileRegist();

        void hideMessageDialog();

        void hideRegistDialog();

        void showMessageDialog(String message);

        void showRegistDialog();

        /**
         * Called on every attach, so a recreated page gets back both tabs' values from the
         * presenter.
         */
        void initMobileAndAccount(String mobile, String code, String name, String password);

        /**
         * The mobile tab has its own methods, so the page can relabel the two shared fields.
         */
        void showMobileRegistTab(String mobile, String code);

        void showNameRegistTab(String name, String password);

        void onGetCodeSuccess();

        void onRegistError(String message);

        void onRegistSuccess();
    }
}
