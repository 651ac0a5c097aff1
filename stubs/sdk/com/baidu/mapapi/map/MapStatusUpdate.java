// Stand-in for the Baidu map SDK's status change; it lets the app's code run without the vendor's jar.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A change to the map's status: either a whole new status, or a new centre that keeps the zoom.
 */
public final class MapStatusUpdate {

    private final MapStatus status;
    private final LatLng target;

    MapStatusUpdate(MapStatus status, LatLng target) {
        this.status = status;
        this.target = target;
    }

    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            return status;
        }
        return new MapStatus(target, current == null ? BaiduMap.DEFAULT_ZOOM : current.zoom);
    }
}
