// Stand-in for Yandex MapKit's com.yandex.mapkit.location.LocationStatus (native only).
package com.yandex.mapkit.location;

public enum LocationStatus {
    NOT_AVAILABLE,
    AVAILABLE
}
