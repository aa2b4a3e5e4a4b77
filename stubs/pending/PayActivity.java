package com.valmelor.realsdk.ui.pay;

import com.valmelor.realsdk.base.BaseActivity;

/**
 * Placeholder for the pay page while src/main/java/com/valmelor/realsdk/ui/pay/ is still out of
 * the build: GameSdkDelegate names the page's class. It lies in stubs/pending/ so that the
 * folder's exclude line in pom.xml misses it. The issue that brings that folder into the build
 * (issue 8) deletes this file; javac reports a duplicate class until then.
 */
public class PayActivity extends BaseActivity {
}
