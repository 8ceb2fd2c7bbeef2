// Stand-in for Yandex MapKit's com.yandex.mapkit.map.PlacemarkMapObject (native only): a point on the map
// drawn with an icon.
package com.yandex.mapkit.map;

import android.graphics.Bitmap;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;

public class PlacemarkMapObject extends MapObject {

    private final Point geometry;
    private ImageProvider icon;
    private IconStyle iconStyle = new IconStyle();
    private Bitmap iconBitmap;
    private boolean iconDrawn;
    Map map;

    public PlacemarkMapObject(Point geometry) {
        this.geometry = geometry;
    }

    public Point getGeometry() {
        return geometry;
    }

    public void setIcon(ImageProvider icon) {
        this.icon = icon;
        iconBitmap = null;
        iconDrawn = false;
        if (map != null) map.changed();
    }

    public void setIconStyle(IconStyle style) {
        iconStyle = style == null ? new IconStyle() : style;
        if (map != null) map.changed();
    }

    IconStyle iconStyle() {
        return iconStyle;
    }

    /** The icon's picture, drawn once per icon; null without an icon. */
    Bitmap iconBitmap() {
        if (!iconDrawn) {
            iconBitmap = icon == null ? null : icon.getImage();
            iconDrawn = true;
        }
        return iconBitmap;
    }
}
