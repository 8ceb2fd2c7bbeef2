// Stand-in for Yandex MapKit's com.yandex.mapkit.search.ToponymObjectMetadata (native only): the address of
// a found toponym.
package com.yandex.mapkit.search;

public class ToponymObjectMetadata {

    private final Address address;

    public ToponymObjectMetadata(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }
}
