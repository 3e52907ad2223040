package com.galsatix.spider;

import android.app.Application;

public class AppApplication extends Application {
    /**
     * Kept so MainActivity.onBuyEnd can stop the app-open ads.
     */
    public AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseHelper.init(this);
        appOpenManager = new AppOpenManager(this);
    }
}
