// Stand-in for Yandex MapKit's com.yandex.mapkit.location.FilteringMode (native only).
package com.yandex.mapkit.location;

public enum FilteringMode {
    ON,
    OFF
}
