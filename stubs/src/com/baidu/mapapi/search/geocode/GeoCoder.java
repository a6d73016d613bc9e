// Stand-in for the Baidu map SDK search (a search server, not served by any registry): reverse look-ups go to Android's
// Geocoder on a background thread and the result comes back on the main thread.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** Drops the listener: answers still under way are not told. */
    public void destroy() {
        listener = null;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        new Thread(() -> {
            try {
                List<Address> list = SDKInitializer.getGeocoder().getFromLocation(option.location.latitude, option.location.longitude, 1);
                if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) {
                    result.address = list.get(0).getAddressLine(0);
                    result.error = SearchResult.ERRORNO.NO_ERROR;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) listener.onGetReverseGeoCodeResult(result);
            });
        }).start();
    }
}
