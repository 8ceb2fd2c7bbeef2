// Stand-in for Yandex MapKit's search entry point (com.yandex.mapkit.search, native only): makes search
// managers.
package com.yandex.mapkit.search;

public class Search {

    Search() {
    }

    public SearchManager createSearchManager(SearchManagerType type) {
        return new SearchManager();
    }
}
