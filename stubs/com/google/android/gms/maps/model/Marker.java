// Stand-in for Google Play Services (the device's map renderer), not the real library.
// Written from what SixPack Log calls, so the app builds and tests run without Play Services.
package com.google.android.gms.maps.model;

import java.util.Collection;

/** A marker on the stand-in map, holding the options it was added with. */
public final class Marker {

    private final Collection<? super Marker> owner;
    private final LatLng position;
    private final String title;
    private final boolean visible;

    /**
     * Made by GoogleMap.addMarker. owner is the map's marker list, which remove() takes this
     * marker out of.
     */
    public Marker(MarkerOptions options, Collection<? super Marker> owner) {
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.visible = options.isVisible();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Takes this marker off the map. Removing it twice does nothing more. */
    public void remove() {
        owner.remove(this);
    }
}
