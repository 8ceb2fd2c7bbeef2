// Stand-in for Yandex MapKit's com.yandex.mapkit.map.ClusterizedPlacemarkCollection (native only). It keeps
// its placemarks and tap listeners. Once clusterPlacemarks is called, placemarks that lie within the
// cluster radius (in dp on screen) of one another are grouped into clusters while the zoom is at or below
// the given minimum zoom; the grouping is redone when the zoom changes, and the cluster listener hears
// each cluster formed.
package com.yandex.mapkit.map;

import android.graphics.PointF;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClusterizedPlacemarkCollection {

    private final Map map;
    private final ClusterListener clusterListener;
    private final List<PlacemarkMapObject> placemarks = new ArrayList<>();
    private final List<MapObjectTapListener> tapListeners = new CopyOnWriteArrayList<>();
    private final List<Cluster> clusters = new ArrayList<>();
    private boolean clustering;
    private double clusterRadius;
    private int minZoom;

    ClusterizedPlacemarkCollection(Map map, ClusterListener clusterListener) {
        this.map = map;
        this.clusterListener = clusterListener;
    }

    public List<PlacemarkMapObject> addPlacemarks(List<Point> points, ImageProvider icon, IconStyle style) {
        List<PlacemarkMapObject> added = new ArrayList<>();
        for (Point point : points) {
            PlacemarkMapObject placemark = new PlacemarkMapObject(point);
            placemark.setIcon(icon);
            placemark.setIconStyle(style);
            placemark.map = map;
            added.add(placemark);
        }
        placemarks.addAll(added);
        map.changed();
        return added;
    }

    public void addTapListener(MapObjectTapListener listener) {
        if (!tapListeners.contains(listener)) tapListeners.add(listener);
    }

    public void clusterPlacemarks(double clusterRadius, int minZoom) {
        this.clustering = true;
        this.clusterRadius = clusterRadius;
        this.minZoom = minZoom;
        recluster();
    }

    public void clear() {
        placemarks.clear();
        clusters.clear();
        clustering = false;
        map.changed();
    }

    void zoomChanged() {
        if (clustering) recluster();
    }

    private void recluster() {
        clusters.clear();
        if ((int) map.getCameraPosition().getZoom() <= minZoom) {
            float radius = (float) (clusterRadius * map.density());
            List<PlacemarkMapObject> left = new ArrayList<>(placemarks);
            while (!left.isEmpty()) {
                PlacemarkMapObject first = left.remove(0);
                PointF centre = map.toScreen(first.getGeometry());
                List<PlacemarkMapObject> group = new ArrayList<>();
                group.add(first);
                for (int i = left.size() - 1; i >= 0; i--) {
                    PointF other = map.toScreen(left.get(i).getGeometry());
                    if (Math.hypot(other.x - centre.x, other.y - centre.y) <= radius) {
                        group.add(left.remove(i));
                    }
                }
                if (group.size() > 1) clusters.add(new Cluster(group, map));
            }
        }
        for (Cluster cluster : new ArrayList<>(clusters)) {
            clusterListener.onClusterAdded(cluster);
        }
        map.changed();
    }

    List<Cluster> clusters() {
        return Collections.unmodifiableList(clusters);
    }

    /** The placemarks shown on their own: all of them but those inside a cluster. */
    List<PlacemarkMapObject> singlePlacemarks() {
        List<PlacemarkMapObject> single = new ArrayList<>(placemarks);
        for (Cluster cluster : clusters) single.removeAll(cluster.getPlacemarks());
        return single;
    }

    List<MapObjectTapListener> tapListeners() {
        return tapListeners;
    }
}
