// Stand-in for the Baidu map SDK's marker image factory; it lets the app's code run without the vendor's jar.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

    /**
     * Ignores the resource id; the real factory loads that image.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
