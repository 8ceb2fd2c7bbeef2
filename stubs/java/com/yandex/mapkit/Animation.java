// Stand-in for Yandex MapKit's com.yandex.mapkit.Animation (native only): how a camera move is animated.
// The stand-in map moves at once and keeps these only as given.
package com.yandex.mapkit;

public final class Animation {

    public enum Type {
        SMOOTH
    }

    private final Type type;
    private final float duration;

    public Animation(Type type, float duration) {
        this.type = type;
        this.duration = duration;
    }

    public Type getType() {
        return type;
    }

    public float getDuration() {
        return duration;
    }
}
