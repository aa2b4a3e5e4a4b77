package com.valmelor.gamesdk.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.didi.virtualapk.Systems;

import java.lang.reflect.Method;

/**
 * Stand-in for the older host's page host: a support FragmentActivity that creates the plug-in page
 * named by the extra sdk_plugin_class (a support Fragment with a public no-arg constructor), applies
 * the extra sdk_screen_orientation, and hands back presses and activity results to the page.
 */
public class ProxyActivity extends FragmentActivity {
    private static final String PAGE_TAG = "sdk_plugin_page";
    private Fragment page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Systems.setContext(this);
        setRequestedOrientation(getIntent().getIntExtra("sdk_screen_orientation",
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));
        page = getSupportFragmentManager().findFragmentByTag(PAGE_TAG);
        if (page == null) {
            String name = getIntent().getStringExtra("sdk_plugin_class");
            try {
                page = (Fragment) getClassLoader().loadClass(name).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no plug-in page " + name, e);
            }
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, page, PAGE_TAG).commit();
        }
    }

    /** A page that has a public onBackPressed() handles the back press; other pages close the host. */
    @Override
    public void onBackPressed() {
        Method onBack;
        try {
            onBack = page.getClass().getMethod("onBackPressed");
        } catch (NoSuchMethodException e) {
            super.onBackPressed();
            return;
        }
        try {
            onBack.invoke(page);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Results of requests the page's own startActivityForResult made reach it through super already. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0 && page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }
}
