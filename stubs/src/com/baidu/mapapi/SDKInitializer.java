// Stand-in for the Baidu map SDK (a map renderer, not served by any registry): keeps the application context and one Geocoder
// for the search classes, whose factories take none. MapView calls it; the application may call it first.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

import java.util.Locale;

public class SDKInitializer {

    private static Context context;
    private static Geocoder geocoder;

    public static void initialize(Context c) {
        if (context != c.getApplicationContext()) {
            context = c.getApplicationContext();
            geocoder = new Geocoder(context, Locale.CHINA);
        }
    }

    /** The one Geocoder the search classes ask (Robolectric's ShadowGeocoder answers per instance). */
    public static Geocoder getGeocoder() {
        return geocoder;
    }
}
