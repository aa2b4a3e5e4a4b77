/*
 * Application subclass whose creation only runs the default Application startup.
 */
package com.valmelor.realsdk;

import android.app.Application;

/**
 * 项目app(包)
 */
public class RealApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
