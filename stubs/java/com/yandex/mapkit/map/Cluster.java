// Stand-in for Yandex MapKit's com.yandex.mapkit.map.Cluster (native only): placemarks close together on
// screen shown as one, with its own appearance placemark at their centre.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cluster {

    private final List<PlacemarkMapObject> placemarks;
    private final PlacemarkMapObject appearance;
    private final List<ClusterTapListener> tapListeners = new CopyOnWriteArrayList<>();

    Cluster(List<PlacemarkMapObject> placemarks, Map map) {
        this.placemarks = Collections.unmodifiableList(placemarks);
        double latitude = 0;
        double longitude = 0;
        for (PlacemarkMapObject placemark : placemarks) {
            latitude += placemark.getGeometry().getLatitude();
            longitude += placemark.getGeometry().getLongitude();
        }
        appearance = new PlacemarkMapObject(new Point(latitude / placemarks.size(), longitude / placemarks.size()));
        appearance.map = map;
    }

    public int getSize() {
        return placemarks.size();
    }

    public List<PlacemarkMapObject> getPlacemarks() {
        return placemarks;
    }

    public PlacemarkMapObject getAppearance() {
        return appearance;
    }

    public void addClusterTapListener(ClusterTapListener listener) {
        if (!tapListeners.contains(listener)) tapListeners.add(listener);
    }

    List<ClusterTapListener> tapListeners() {
        return tapListeners;
    }
}
