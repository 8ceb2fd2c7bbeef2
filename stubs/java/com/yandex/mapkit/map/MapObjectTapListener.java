// Stand-in for Yandex MapKit's com.yandex.mapkit.map.MapObjectTapListener (native only). Returns true when
// the tap is handled; the point is where the map was tapped.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;

public interface MapObjectTapListener {
    boolean onMapObjectTap(MapObject mapObject, Point point);
}
