// Stand-in for Google Play Services (the device's map renderer), not the real library.
// Written from what SixPack Log calls, so the app builds and tests run without Play Services.
package com.google.android.gms.maps.model;

import java.util.Collection;

/** A circle on the stand-in map, holding the options it was added with. */
public final class Circle {

    private final Collection<? super Circle> owner;
    private final LatLng center;
    private final double radius;
    private final int strokeColor;

    /**
     * Made by GoogleMap.addCircle. owner is the map's circle list, which remove() takes this
     * circle out of.
     */
    public Circle(CircleOptions options, Collection<? super Circle> owner) {
        this.owner = owner;
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.strokeColor = options.getStrokeColor();
    }

    public LatLng getCenter() {
        return center;
    }

    /** Radius in metres. */
    public double getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    /** Takes this circle off the map. */
    public void remove() {
        owner.remove(this);
    }
}
