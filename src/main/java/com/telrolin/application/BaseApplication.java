/*
 * Application class that keeps a static reference to itself and owns the app-wide AppManager and
 * the lazily created PreferenceConfig.
 */
package com.telrolin.application;

import android.app.Application;

public class BaseApplication extends Application {

    private static BaseApplication instance;
    private PreferenceConfig preferenceConfig;
    private final AppManager appManager = new AppManager();

    @Override
    public void onCreate() {
        super.onCreate();
        // getApplication returns null until this runs.
        instance = this;
    }

    public static BaseApplication getApplication() {
        return instance;
    }

    public PreferenceConfig getPreferenceConfig() {
        // Created on first use and then shared; the field is not synchronized.
        if (preferenceConfig == null) {
            preferenceConfig = new PreferenceConfig(this);
        }
        return preferenceConfig;
    }

    public AppManager getAppManager() {
        return appManager;
    }
}
