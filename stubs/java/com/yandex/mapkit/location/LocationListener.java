// Stand-in for Yandex MapKit's com.yandex.mapkit.location.LocationListener (native only).
package com.yandex.mapkit.location;

public interface LocationListener {

    void onLocationUpdated(Location location);

    void onLocationStatusUpdated(LocationStatus locationStatus);
}
