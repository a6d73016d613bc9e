// Stand-in for the Baidu map SDK (a map renderer, not served by any registry): a marker kept by BaiduMap.
package com.baidu.mapapi.map;

public class Marker {

    final MarkerOptions options;

    Marker(MarkerOptions options) {
        this.options = options;
    }
}
