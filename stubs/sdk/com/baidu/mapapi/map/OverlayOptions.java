// Stand-in for the Baidu map SDK's overlay options; it lets the app's code run without the vendor's jar.
package com.baidu.mapapi.map;

/**
 * What BaiduMap.addOverlay takes.
 */
public interface OverlayOptions {
}
