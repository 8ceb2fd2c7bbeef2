// Stand-in for Yandex MapKit's com.yandex.mapkit.search.SearchType (native only): bit flags of the kinds of
// objects a search looks for. GEO is toponyms (addresses).
package com.yandex.mapkit.search;

public enum SearchType {
    GEO(1);

    public final int value;

    SearchType(int value) {
        this.value = value;
    }
}
