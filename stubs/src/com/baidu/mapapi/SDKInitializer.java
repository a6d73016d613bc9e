// Stand-in for the Baidu map SDK (a map renderer, not served by any registry): keeps the application context for the
// search classes, whose factories take none. MapView calls it; the application may call it first.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
