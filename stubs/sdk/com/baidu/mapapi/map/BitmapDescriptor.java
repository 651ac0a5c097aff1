// Stand-in for the Baidu map SDK's marker image; it lets the app's code run without the vendor's jar.
package com.baidu.mapapi.map;

/**
 * Names the drawable resource a marker is drawn with.
 */
public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
