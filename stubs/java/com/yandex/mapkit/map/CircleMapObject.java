// Stand-in for Yandex MapKit's com.yandex.mapkit.map.CircleMapObject (native only): a circle on the map,
// here only its fill colour (the user-location accuracy circle).
package com.yandex.mapkit.map;

public class CircleMapObject extends MapObject {

    private int fillColor;

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }
}
