// Stand-in for the Baidu location SDK's listener; it lets the app's code run without the vendor's jar.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
