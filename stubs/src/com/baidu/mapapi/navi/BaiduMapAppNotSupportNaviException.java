// Stand-in for the Baidu map SDK navigation (hands on to the Baidu map app, not served by any registry): no map app can navigate.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
