package com.valmelor.realsdk.ui.pwd;

import com.valmelor.realsdk.base.BaseActivity;

/**
 * Placeholder for the account-security page while src/main/java/com/valmelor/realsdk/ui/pwd/ is
 * still out of the build: ui/common/MobileFragment (its page 1) names the class and these two
 * methods. It lies in stubs/pending/ so that the folder's exclude line in pom.xml misses it. The
 * issue that brings that folder into the build (issue 7) deletes this file; javac reports a
 * duplicate class until then.
 */
public class PwdActivity extends BaseActivity {
    public void showFirstPage() {
    }

    public void showChangePawdPage() {
    }
}
