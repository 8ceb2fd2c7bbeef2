// Stand-in for Yandex MapKit's com.yandex.mapkit.logo.HorizontalAlignment (native only).
package com.yandex.mapkit.logo;

public enum HorizontalAlignment {
    LEFT
}
