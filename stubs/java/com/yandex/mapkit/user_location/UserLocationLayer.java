// Stand-in for Yandex MapKit's com.yandex.mapkit.user_location.UserLocationLayer (native only): keeps the
// switches and the object listener the app sets. It is fed no location, so it adds no user object and the
// listener is not called.
package com.yandex.mapkit.user_location;

import com.yandex.mapkit.map.MapWindow;

public class UserLocationLayer {

    private final MapWindow mapWindow;
    private boolean headingEnabled;
    private boolean visible;
    private UserLocationObjectListener objectListener;

    public UserLocationLayer(MapWindow mapWindow) {
        this.mapWindow = mapWindow;
    }

    public boolean isHeadingEnabled() {
        return headingEnabled;
    }

    public void setHeadingEnabled(boolean enabled) {
        headingEnabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setObjectListener(UserLocationObjectListener listener) {
        objectListener = listener;
    }
}
