// Stand-in for Google Play Services (the device's map renderer), not the real library.
// Written from what SixPack Log calls, so the app builds and tests run without Play Services.
package com.google.android.gms.maps.model;

/** A marker image. The stand-in draws nothing, so it keeps nothing of the image. */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
