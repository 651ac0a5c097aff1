// Stand-in for the Baidu map SDK's map view; it lets the app's code run without the vendor's jar.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain view that holds a BaiduMap. It draws no tiles; a long press on it reports the map's
 * centre to the map's OnMapLongClickListener.
 */
public class MapView extends View {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        this(context, null);
    }

    /**
     * Draws no tiles, unlike Baidu's real MapView.
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return map.longPress();
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        map.setOnMapLongClickListener(null);
    }
}
