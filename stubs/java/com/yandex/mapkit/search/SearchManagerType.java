// Stand-in for Yandex MapKit's com.yandex.mapkit.search.SearchManagerType (native only).
package com.yandex.mapkit.search;

public enum SearchManagerType {
    ONLINE
}
