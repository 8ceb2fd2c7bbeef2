// Stand-in for Yandex MapKit's com.yandex.mapkit.map.CameraUpdateReason (native only): whether the camera
// moved by a user's gesture or by the app's move call.
package com.yandex.mapkit.map;

public enum CameraUpdateReason {
    GESTURES,
    APPLICATION
}
