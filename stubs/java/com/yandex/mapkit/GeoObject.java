// Stand-in for Yandex MapKit's com.yandex.mapkit.GeoObject (native only): a search result, carrying typed
// metadata (e.g. a ToponymObjectMetadata with its address).
package com.yandex.mapkit;

import java.util.ArrayList;
import java.util.List;

public class GeoObject {

    private final MetadataContainer metadataContainer;

    public GeoObject(List<Object> metadata) {
        metadataContainer = new MetadataContainer(metadata);
    }

    public MetadataContainer getMetadataContainer() {
        return metadataContainer;
    }

    /** The metadata items of a GeoObject, looked up by their class. */
    public static class MetadataContainer {

        private final List<Object> items;

        MetadataContainer(List<Object> items) {
            this.items = new ArrayList<>(items);
        }

        public <T> T getItem(Class<T> type) {
            for (Object item : items) {
                if (type.isInstance(item)) return type.cast(item);
            }
            return null;
        }
    }
}
