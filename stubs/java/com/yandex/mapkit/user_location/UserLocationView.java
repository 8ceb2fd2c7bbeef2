// Stand-in for Yandex MapKit's com.yandex.mapkit.user_location.UserLocationView (native only): the user's
// arrow placemark and accuracy circle.
package com.yandex.mapkit.user_location;

import com.yandex.mapkit.map.CircleMapObject;
import com.yandex.mapkit.map.PlacemarkMapObject;

public class UserLocationView {

    private final PlacemarkMapObject arrow;
    private final CircleMapObject accuracyCircle;

    public UserLocationView(PlacemarkMapObject arrow, CircleMapObject accuracyCircle) {
        this.arrow = arrow;
        this.accuracyCircle = accuracyCircle;
    }

    public PlacemarkMapObject getArrow() {
        return arrow;
    }

    public CircleMapObject getAccuracyCircle() {
        return accuracyCircle;
    }
}
