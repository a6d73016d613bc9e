// Stand-in for the Baidu map SDK (a map renderer, not served by any registry): screen/map conversion, which no drawn map
// needs here.
package com.baidu.mapapi.map;

public class Projection {
}
