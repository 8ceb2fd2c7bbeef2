// Stand-in for Yandex MapKit's com.yandex.mapkit.logo.Logo (native only): keeps the alignment it is given;
// the stand-in map draws no logo.
package com.yandex.mapkit.logo;

public class Logo {

    private Alignment alignment = new Alignment(HorizontalAlignment.LEFT, VerticalAlignment.TOP);

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public Alignment getAlignment() {
        return alignment;
    }
}
