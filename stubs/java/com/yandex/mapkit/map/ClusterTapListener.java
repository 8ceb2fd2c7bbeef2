// Stand-in for Yandex MapKit's com.yandex.mapkit.map.ClusterTapListener (native only). Returns true when
// the tap is handled.
package com.yandex.mapkit.map;

public interface ClusterTapListener {
    boolean onClusterTap(Cluster cluster);
}
