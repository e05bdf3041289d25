// Stand-in for Google Play Services (the device's map renderer), not the real library.
// Written from what SixPack Log calls, so the app builds and tests run without Play Services.
package com.google.android.gms.maps.model;

/** Makes marker images. */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * @throws IllegalArgumentException if resourceId is 0, as getIdentifier gives for a missing
     *     drawable and as loading a missing resource would fail
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        if (resourceId == 0) {
            throw new IllegalArgumentException("no drawable resource with id 0");
        }
        return new BitmapDescriptor();
    }
}
