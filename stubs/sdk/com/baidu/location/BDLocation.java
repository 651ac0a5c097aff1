// Stand-in for the Baidu location SDK's location result; it lets the app's code run without the vendor's jar.
package com.baidu.location;

/**
 * A location report. This stand-in has no positioning source, so LocationClient only makes
 * reports of type TypeNone: no fix, so no coordinates, accuracy, motion or address.
 */
public class BDLocation {

    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final String time;
    private final int locType;

    BDLocation(String time, int locType) {
        this.time = time;
        this.locType = locType;
    }

    public String getTime() {
        return time;
    }

    public int getLocType() {
        return locType;
    }

    /**
     * Always 0 here; the real SDK gives the fix's latitude.
     */
    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }

    public float getRadius() {
        return 0;
    }

    public float getSpeed() {
        return 0;
    }

    public int getSatelliteNumber() {
        return 0;
    }

    public float getDirection() {
        return 0;
    }

    public String getAddrStr() {
        return null;
    }

    public int getOperators() {
        return 0;
    }
}
