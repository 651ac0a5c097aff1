// Stand-in for the Baidu map SDK's marker options; it lets the app's code run without the vendor's jar.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A marker: its position. The icon and stacking order are taken but not kept, since the stand-in map draws nothing.
 */
public final class MarkerOptions implements OverlayOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * The icon is dropped here; Baidu's real marker shows it.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
