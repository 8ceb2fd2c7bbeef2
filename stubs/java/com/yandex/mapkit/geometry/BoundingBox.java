// Stand-in for Yandex MapKit's com.yandex.mapkit.geometry.BoundingBox (native only): the box between a
// south-west and a north-east corner.
package com.yandex.mapkit.geometry;

public final class BoundingBox {

    private final Point southWest;
    private final Point northEast;

    public BoundingBox(Point southWest, Point northEast) {
        this.southWest = southWest;
        this.northEast = northEast;
    }

    public Point getSouthWest() {
        return southWest;
    }

    public Point getNorthEast() {
        return northEast;
    }
}
