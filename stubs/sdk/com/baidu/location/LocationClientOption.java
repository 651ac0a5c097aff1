// Stand-in for the Baidu location SDK's client options; it lets the app's code run without the vendor's jar.
package com.baidu.location;

/**
 * Takes the options it is given; the stand-in client has no positioning source to apply them to.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }
}
