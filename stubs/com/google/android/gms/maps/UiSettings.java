// Stand-in for Google Play Services (the device's map renderer), not the real library.
// Written from what SixPack Log calls, so the app builds and tests run without Play Services.
package com.google.android.gms.maps;

/** The map's on/off switches. The stand-in draws nothing, so it has nothing to switch. */
public final class UiSettings {

    UiSettings() {
    }

    /** Sets the zoom, scroll, rotate and tilt gesture switches together. */
    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
