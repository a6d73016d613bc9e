// Stand-in for the Baidu map SDK search (a search server, not served by any registry): the typed text (after the city, unless it is
// "全国") goes to Android's Geocoder on a background thread; the places come back on the main thread.
package com.baidu.mapapi.search.sug;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** Drops the listener: answers still under way are not told. */
    public void destroy() {
        listener = null;
    }

    public void requestSuggestion(SuggestionSearchOption option) {
        final String name = option.city == null || "全国".equals(option.city) ? option.keyword : option.city + option.keyword;
        final SuggestionResult result = new SuggestionResult();
        new Thread(() -> {
            List<Address> list = new ArrayList<Address>();
            SDKInitializer.getGeocoder().getFromLocationName(name, 10, list::addAll);
            for (Address a : list) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = a.getFeatureName() != null ? a.getFeatureName() : option.keyword;
                info.city = a.getLocality() != null ? a.getLocality() : "";
                info.district = a.getSubLocality() != null ? a.getSubLocality() : "";
                if (a.hasLatitude() && a.hasLongitude()) info.pt = new LatLng(a.getLatitude(), a.getLongitude());
                result.suggestions.add(info);
            }
            if (!list.isEmpty()) result.error = SearchResult.ERRORNO.NO_ERROR;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) listener.onGetSuggestionResult(result);
            });
        }).start();
    }
}
