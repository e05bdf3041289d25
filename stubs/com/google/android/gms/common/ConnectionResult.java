// Stand-in for Google Play Services (the device's map renderer), not the real library.
// Written from what SixPack Log calls, so the app builds and tests run without Play Services.
package com.google.android.gms.common;

/** Result codes for the Play Services availability check. Only SUCCESS is used. */
public final class ConnectionResult {

    /** Play Services is present and usable. */
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
