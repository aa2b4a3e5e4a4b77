package com.valmelor.realsdk.ui.user;

import com.valmelor.realsdk.base.BaseActivity;

/**
 * Placeholder for the user-centre page while src/main/java/com/valmelor/realsdk/ui/user/ is still out of
 * the build: GameSdkDelegate names the page's class. It lies in stubs/pending/ so that the
 * folder's exclude line in pom.xml misses it. The issue that brings that folder into the build
 * (issue 7) deletes this file; javac reports a duplicate class until then.
 */
public class UserActivity extends BaseActivity {
}
