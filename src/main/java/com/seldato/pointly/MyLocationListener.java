/*
 * Connection callbacks for a Play services LocationClient passed in by the caller, who must
 * register this listener and call connect. Once connected it reads the last known location, texts
 * it to messageSender as a Google Maps query link, then disconnects the client. Connection failure
 * and disconnection do nothing.
 */
package com.seldato.pointly;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;

import java.util.Locale;

/**
 * Sends the location back by SMS using the Google Play services location client
 */
public class MyLocationListener implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {

    public final static int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    Context context;
    String messageSender;
    LocationClient mLocationClient;

    public MyLocationListener(Context context, String messageSender,
            LocationClient mLocationClient) {
        this.context = context;
        this.messageSender = messageSender;
        this.mLocationClient = mLocationClient;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Location mCurrentLocation;
        // The last location can be null when there is no fix; then nothing is sent, but the client
        // is still disconnected.
        mCurrentLocation = mLocationClient.getLastLocation();
        if (mCurrentLocation != null) {
            sendResponseSMS(mCurrentLocation);
        }
        mLocationClient.disconnect();

    }

    private void sendResponseSMS(Location loc) {
        // Example: latitude 48.8584 and longitude 2.2945 give "(48.858400,2.294500)", since %f
        // prints six decimals.
        String messageTemplate = "www.maps.google.com/maps?q=(%f,%f)";
        String locationLink = String
                .format(Locale.US, messageTemplate, loc.getLatitude(),
                        loc.getLongitude());
        if (messageSender != null) {
            Toast.makeText(context, "Sending text response back.",
                    Toast.LENGTH_SHORT).show();
            SmsManager sms = SmsManager.getDefault();
            // Null service center and null pending intents: the text goes out with no sent or
            // delivery callbacks.
            sms.sendTextMessage(messageSender, null, locationLink, null, null);
        } else {
            Toast.makeText(context,
                    "Can't find Sender. Can't respond back.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onDisconnected() {

    }

}
