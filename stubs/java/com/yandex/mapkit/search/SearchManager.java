// Stand-in for Yandex MapKit's com.yandex.mapkit.search.SearchManager (native only). There is no geocoding
// service here: a search by point answers (on the main thread) with one toponym at that point, whose
// formatted address is the point's coordinates ("55.751244, 37.618423"). A search that does not ask for
// toponyms (SearchType.GEO) finds nothing.
package com.yandex.mapkit.search;

import android.os.Handler;
import android.os.Looper;

import com.yandex.mapkit.GeoObject;
import com.yandex.mapkit.GeoObjectCollection;
import com.yandex.mapkit.geometry.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SearchManager {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    SearchManager() {
    }

    public Session submit(Point point, int zoom, SearchOptions searchOptions, Session.SearchListener searchListener) {
        Session session = new Session();
        List<GeoObject> found = new ArrayList<>();
        if ((searchOptions.getSearchTypes() & SearchType.GEO.value) != 0) {
            String formatted = String.format(Locale.US, "%.6f, %.6f", point.getLatitude(), point.getLongitude());
            found.add(new GeoObject(Collections.<Object>singletonList(new ToponymObjectMetadata(new Address(formatted)))));
        }
        Response response = new Response(new GeoObjectCollection(found));
        mainHandler.post(() -> {
            if (!session.isCancelled()) searchListener.onSearchResponse(response);
        });
        return session;
    }
}
