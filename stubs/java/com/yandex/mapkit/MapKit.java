// Stand-in for Yandex MapKit's com.yandex.mapkit.MapKit (native only): the MapKit instance the app starts,
// stops and asks for a location manager (fed by the device's location) and a user-location layer, which
// draws no user position.
package com.yandex.mapkit;

import com.yandex.mapkit.location.LocationManager;
import com.yandex.mapkit.map.MapWindow;
import com.yandex.mapkit.user_location.UserLocationLayer;

public class MapKit {

    private boolean started;

    MapKit() {
    }

    public void onStart() {
        started = true;
    }

    public void onStop() {
        started = false;
    }

    public LocationManager createLocationManager() {
        return new LocationManager(MapKitFactory.context());
    }

    public UserLocationLayer createUserLocationLayer(MapWindow mapWindow) {
        return new UserLocationLayer(mapWindow);
    }
}
