// Stand-in for Yandex MapKit's com.yandex.mapkit.geometry.Point (native only): a place by latitude and
// longitude, in degrees.
package com.yandex.mapkit.geometry;

public final class Point {

    private final double latitude;
    private final double longitude;

    public Point(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "Point(" + latitude + ", " + longitude + ")";
    }
}
