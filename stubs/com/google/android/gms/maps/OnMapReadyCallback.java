// Stand-in for Google Play Services (the device's map renderer), not the real library.
// Written from what SixPack Log calls, so the app builds and tests run without Play Services.
package com.google.android.gms.maps;

/** Receives the map from {@link SupportMapFragment#getMapAsync}. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
