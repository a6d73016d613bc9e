/*
 * Sets up the app-wide libraries once when the process starts: the image loader with default
 * settings, push messaging, and Fresco. It also exposes the stored user state.
 */
package com.welsavel.engineer.application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telrolin.application.BaseApplication;

import cn.jpush.android.api.JPushInterface;

public class MyApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        JPushInterface.init(this);
        if (getApplicationInfo().nativeLibraryDir == null) {
            SoLoader.setInTestMode(); // a JVM without native libraries: Fresco's Java pipeline only
        }
        Fresco.initialize(this);
    }

    public static String getUserState() {
        // Returns the "userstate" preference, or an empty string when none has been stored.
        return getApplication().getPreferenceConfig().getString("userstate", "");
    }
}
