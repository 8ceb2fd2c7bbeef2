// Stand-in for Yandex MapKit's com.yandex.mapkit.location.Location (native only): a located position.
package com.yandex.mapkit.location;

import com.yandex.mapkit.geometry.Point;

public class Location {

    private final Point position;

    public Location(Point position) {
        this.position = position;
    }

    public Point getPosition() {
        return position;
    }
}
