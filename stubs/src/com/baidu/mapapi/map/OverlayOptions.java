// Stand-in for the Baidu map SDK (a map renderer, not served by any registry): what BaiduMap.addOverlay takes.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
