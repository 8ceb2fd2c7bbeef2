// Stand-in for Yandex MapKit's com.yandex.mapkit.search.SearchOptions (native only).
package com.yandex.mapkit.search;

public class SearchOptions {

    private int searchTypes = SearchType.GEO.value;

    public int getSearchTypes() {
        return searchTypes;
    }

    public void setSearchTypes(int searchTypes) {
        this.searchTypes = searchTypes;
    }
}
