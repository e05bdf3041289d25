// Stand-in for Google Play Services (the device's map renderer), not the real library.
// Written from what SixPack Log calls, so the app builds and tests run without Play Services.
package com.google.android.gms.common;

import android.content.Context;

/** Availability check. The stand-in map is always there, so the check always succeeds. */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /** Always {@link ConnectionResult#SUCCESS}. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
