// Stand-in for Yandex MapKit's com.yandex.mapkit.map.MapWindow (native only): the window a map is shown
// in; the app only hands it on to create the user-location layer.
package com.yandex.mapkit.map;

public class MapWindow {

    private final Map map;

    public MapWindow(Map map) {
        this.map = map;
    }

    public Map getMap() {
        return map;
    }
}
