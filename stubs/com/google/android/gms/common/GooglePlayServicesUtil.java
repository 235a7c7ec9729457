package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtil, which no registry serves: the
 * services are always reported available.
 */
public class GooglePlayServicesUtil {

    /**
     * The context is ignored, whereas the library checks the device.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
