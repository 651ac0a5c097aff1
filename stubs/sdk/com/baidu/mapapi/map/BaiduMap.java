// Stand-in for the Baidu map SDK's map controller; it lets the app's code run without the vendor's jar.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the map's status (centre and zoom) and the overlays added to it. Nothing is drawn.
 * Until a status is set the map has none (getMapStatus() is null).
 */
public class BaiduMap {

    static final float DEFAULT_ZOOM = 12f;

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    private MapStatus mapStatus;
    private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    private OnMapLongClickListener longClickListener;

    BaiduMap() {
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
    }

    /** No animation here: the status changes at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public List<OverlayOptions> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<OverlayOptions>(overlays));
    }

    public void clear() {
        overlays.clear();
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        this.longClickListener = listener;
    }

    /** A long press on the map view: reports the map's centre. */
    boolean longPress() {
        if (longClickListener == null || mapStatus == null || mapStatus.target == null) {
            return false;
        }
        longClickListener.onMapLongClick(mapStatus.target);
        return true;
    }
}
