package com.google.android.gms.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.GooglePlayServicesClient;

/**
 * Stand-in for Google Play services' LocationClient, which no registry serves. It works through
 * Android's own LocationManager: the last known fix of its best provider.
 */
public class LocationClient {

    private final Context context;
    private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
    private LocationManager locationManager;

    /**
     * The failure listener is ignored and never called.
     */
    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
                          GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public void connect() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Reports connected synchronously, unlike the library's asynchronous connect.
        callbacks.onConnected(null);
    }

    public void disconnect() {
        locationManager = null;
    }

    public Location getLastLocation() {
        return locationManager.getLastKnownLocation(locationManager.getBestProvider(new Criteria(), false));
    }
}
