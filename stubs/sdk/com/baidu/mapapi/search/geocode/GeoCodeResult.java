// Stand-in for the Baidu search SDK's geocoding result; it lets the app's code run without the vendor's jar.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
