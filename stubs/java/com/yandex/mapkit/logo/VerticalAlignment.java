// Stand-in for Yandex MapKit's com.yandex.mapkit.logo.VerticalAlignment (native only).
package com.yandex.mapkit.logo;

public enum VerticalAlignment {
    TOP
}
