// Stand-in for Yandex MapKit's com.yandex.mapkit.map.ClusterListener (native only): hears each cluster a
// clusterized collection forms, so the app can give it an icon and a tap listener.
package com.yandex.mapkit.map;

public interface ClusterListener {
    void onClusterAdded(Cluster cluster);
}
