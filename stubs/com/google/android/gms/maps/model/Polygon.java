// Stand-in for Google Play Services (the device's map renderer), not the real library.
// Written from what SixPack Log calls, so the app builds and tests run without Play Services.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A polygon on the stand-in map, holding the options it was added with. */
public final class Polygon {

    private final Collection<? super Polygon> owner;
    private final List<LatLng> points;
    private final int strokeColor;

    /**
     * Made by GoogleMap.addPolygon. owner is the map's polygon list, which remove() takes this
     * polygon out of.
     */
    public Polygon(PolygonOptions options, Collection<? super Polygon> owner) {
        this.owner = owner;
        this.points = new ArrayList<>(options.getPoints());
        this.strokeColor = options.getStrokeColor();
    }

    /** Read-back for tests: a copy of the outline points. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    /** Takes this polygon off the map. */
    public void remove() {
        owner.remove(this);
    }
}
