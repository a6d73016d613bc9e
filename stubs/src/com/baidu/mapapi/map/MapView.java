// Stand-in for the Baidu map SDK (a map renderer, not served by any registry): a blank view holding a BaiduMap; a drag
// pans the map's centre by the dragged distance at the current zoom, touches then go on to the map's touch listener, and
// it reports the map loaded once attached.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap();
    private float lastX, lastY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SDKInitializer.initialize(context);
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (map.loadedCallback != null) map.loadedCallback.onMapLoaded();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) && (event.getX() != lastX || event.getY() != lastY)) {
            // 2^(18 - zoom) metres a pixel; the centre moves against the finger
            MapStatus status = map.getMapStatus();
            double degrees = Math.pow(2, 18 - status.zoom) / 111320;
            LatLng c = status.target;
            map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(c.latitude + (event.getY() - lastY) * degrees,
                    c.longitude - (event.getX() - lastX) * degrees / Math.cos(Math.toRadians(c.latitude)))));
        }
        lastX = event.getX();
        lastY = event.getY();
        if (map.touchListener != null) map.touchListener.onTouch(event);
        return true;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
