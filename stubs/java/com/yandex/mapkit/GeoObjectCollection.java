// Stand-in for Yandex MapKit's com.yandex.mapkit.GeoObjectCollection (native only): the objects a search
// found, in order.
package com.yandex.mapkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoObjectCollection {

    private final List<Item> children = new ArrayList<>();

    public GeoObjectCollection(List<GeoObject> objects) {
        for (GeoObject object : objects) children.add(new Item(object));
    }

    public List<Item> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public static class Item {

        private final GeoObject obj;

        Item(GeoObject obj) {
            this.obj = obj;
        }

        public GeoObject getObj() {
            return obj;
        }
    }
}
