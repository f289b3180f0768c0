package com.syvatro.tiktokvideodownloader.withoutwatermark.utils;

import android.app.Application;

/**
 * The application. Components that have no Context of their own reach the preferences through
 * getInstance().
 */
public class BaseApp extends Application {

    private static BaseApp instance;
    private AppPref appPref;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appPref = new AppPref(this);
    }

    public static BaseApp getInstance() {
        return instance;
    }

    public AppPref getPref() {
        return appPref;
    }
}
