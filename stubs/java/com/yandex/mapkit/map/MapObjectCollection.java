// Stand-in for Yandex MapKit's com.yandex.mapkit.map.MapObjectCollection (native only): the map's objects,
// here the clusterized placemark collections the app adds.
package com.yandex.mapkit.map;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapObjectCollection {

    private final Map map;
    private final List<ClusterizedPlacemarkCollection> collections = new CopyOnWriteArrayList<>();

    MapObjectCollection(Map map) {
        this.map = map;
    }

    public ClusterizedPlacemarkCollection addClusterizedPlacemarkCollection(ClusterListener clusterListener) {
        ClusterizedPlacemarkCollection collection = new ClusterizedPlacemarkCollection(map, clusterListener);
        collections.add(collection);
        return collection;
    }

    List<ClusterizedPlacemarkCollection> collections() {
        return collections;
    }
}
