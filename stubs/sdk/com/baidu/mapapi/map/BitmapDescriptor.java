// Stand-in for the Baidu map SDK's marker image; it lets the app's code run without the vendor's jar.
package com.baidu.mapapi.map;

/**
 * A marker's image; the stand-in map draws none.
 */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
