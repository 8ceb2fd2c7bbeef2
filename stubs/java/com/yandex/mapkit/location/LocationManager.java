// Stand-in for Yandex MapKit's com.yandex.mapkit.location.LocationManager (native only). Its location source
// is the device's own: Android's GPS provider, with the given minimal time and distance between updates,
// delivered on the main thread. Without the location permission the listener hears NOT_AVAILABLE.
package com.yandex.mapkit.location;

import android.content.Context;
import android.os.Looper;

import com.yandex.mapkit.geometry.Point;

import java.util.HashMap;
import java.util.Map;

public class LocationManager {

    private final android.location.LocationManager system;
    private final Map<LocationListener, android.location.LocationListener> subscriptions = new HashMap<>();

    public LocationManager(Context context) {
        system = context.getSystemService(android.location.LocationManager.class);
    }

    public void subscribeForLocationUpdates(double desiredAccuracy, long minTime, double minDistance,
                                            boolean allowUseInBackground, FilteringMode filteringMode,
                                            LocationListener locationListener) {
        unsubscribe(locationListener);
        android.location.LocationListener systemListener = location -> locationListener.onLocationUpdated(
                new Location(new Point(location.getLatitude(), location.getLongitude())));
        try {
            system.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, minTime, (float) minDistance,
                    systemListener, Looper.getMainLooper());
            subscriptions.put(locationListener, systemListener);
            locationListener.onLocationStatusUpdated(LocationStatus.AVAILABLE);
        } catch (SecurityException e) {
            locationListener.onLocationStatusUpdated(LocationStatus.NOT_AVAILABLE);
        }
    }

    public void unsubscribe(LocationListener locationListener) {
        android.location.LocationListener systemListener = subscriptions.remove(locationListener);
        if (systemListener != null) system.removeUpdates(systemListener);
    }
}
