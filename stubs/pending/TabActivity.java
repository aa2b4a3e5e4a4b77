package com.valmelor.realsdk.ui.tab;

import com.valmelor.realsdk.base.BaseActivity;

/**
 * Placeholder for the web tab page while src/main/java/com/valmelor/realsdk/ui/tab/ is still out
 * of the build: ui/account/NotifyFragment names the page's class. It lies in stubs/pending/ so that
 * the folder's exclude line in pom.xml misses it. The issue that brings that folder into the build
 * deletes this file; javac reports a duplicate class until then.
 */
public class TabActivity extends BaseActivity {
}
