// Stand-in for the Baidu search SDK's result base class; it lets the app's code run without the vendor's jar.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR
    }

    public ERRORNO error;
}
