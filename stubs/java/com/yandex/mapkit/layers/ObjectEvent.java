// Stand-in for Yandex MapKit's com.yandex.mapkit.layers.ObjectEvent (native only): what changed on a
// layer object; the app reads none of its members.
package com.yandex.mapkit.layers;

public class ObjectEvent {
}
