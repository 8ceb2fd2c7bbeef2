// Stand-in for Yandex MapKit's com.yandex.mapkit.search.Address (native only): a found address.
package com.yandex.mapkit.search;

public class Address {

    private final String formattedAddress;

    public Address(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }
}
