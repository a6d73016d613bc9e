// Stand-in for the Baidu map SDK (a map renderer, not served by any registry): a point of interest clicked on the map;
// no map is drawn here, so none is ever handed out.
package com.baidu.mapapi.map;

public class MapPoi {
}
