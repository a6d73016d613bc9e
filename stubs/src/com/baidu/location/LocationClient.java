// Stand-in for the Baidu location SDK (a location device, not served by any registry): start() reports Android's
// last known location (newest of the enabled providers; nothing when there is none) once, on the main thread,
// with the address from Android's Geocoder when asked for and found.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context context;
    private BDLocationListener listener;
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        new Thread(() -> {
            Location fix = lastKnown();
            if (fix == null) return;
            Address address = null;
            if (option.needAddress) {
                try {
                    List<Address> list = new Geocoder(context, Locale.CHINA)
                            .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) address = list.get(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            BDLocation location = new BDLocation(fix, address);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (started && listener != null) listener.onReceiveLocation(location);
            });
        }).start();
    }

    public void stop() {
        started = false;
    }

    private Location lastKnown() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (SecurityException e) {
                // no permission for this provider
            }
        }
        return best;
    }
}
