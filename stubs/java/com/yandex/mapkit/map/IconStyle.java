// Stand-in for Yandex MapKit's com.yandex.mapkit.map.IconStyle (native only): where an icon is anchored to
// its point, as fractions of the icon's width and height (the centre when unset).
package com.yandex.mapkit.map;

import android.graphics.PointF;

public class IconStyle {

    private PointF anchor;

    public PointF getAnchor() {
        return anchor;
    }

    public void setAnchor(PointF anchor) {
        this.anchor = anchor;
    }
}
