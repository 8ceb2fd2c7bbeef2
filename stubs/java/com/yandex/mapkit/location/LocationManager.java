// Stand-in for Yandex MapKit's com.yandex.mapkit.location.LocationManager (native only). The app only keeps
// one (it subscribes to nothing), so it has no members.
package com.yandex.mapkit.location;

public class LocationManager {
}
