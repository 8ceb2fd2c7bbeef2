// Stand-in for Yandex MapKit's com.yandex.mapkit.map.MapObject (native only): something shown on the map,
// with a slot for the app's own data.
package com.yandex.mapkit.map;

public class MapObject {

    private Object userData;

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }
}
