package com.valmelor.realsdk.ui.account;

import com.valmelor.realsdk.base.BaseActivity;

/**
 * Placeholder for the login page while src/main/java/com/valmelor/realsdk/ui/account/ is still out of
 * the build: GameSdkDelegate names the page's class, ui/common/MobileFragment its onLoginSuccess. It lies in stubs/pending/ so that the
 * folder's exclude line in pom.xml misses it. The issue that brings that folder into the build
 * (issue 6) deletes this file; javac reports a duplicate class until then.
 */
public class AccountActivity extends BaseActivity {
    public void onLoginSuccess() {
    }
}
