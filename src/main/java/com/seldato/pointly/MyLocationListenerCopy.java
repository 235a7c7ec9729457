/*
 * LocationListener for Android's LocationManager: on the first non-null update it texts a Google
 * Maps link to messageSender and unregisters itself from the manager passed to the constructor.
 * Provider and status changes are ignored.
 */
package com.seldato.pointly;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.widget.Toast;

import java.util.Locale;

/**
 * Using basic location provider of android.
 */
public class MyLocationListenerCopy implements LocationListener {

    Context context;
    String messageSender;
    LocationManager mLocationManager;
    int locationAttempts;
    public MyLocationListenerCopy(Context context,String messageSender,LocationManager mLocationManager){
        this.context=context;
        this.messageSender=messageSender;
        this.mLocationManager=mLocationManager;
        locationAttempts=0;

    }
    @Override
    public void onLocationChanged(Location loc) {

        if (loc != null) {
            sendResponseSMS(loc);
            // Unregistering right after sending means one registration yields one SMS, even if
            // more updates were queued.
            mLocationManager.removeUpdates(this);
        }

    }

    private void sendResponseSMS(Location loc){
        String messageTemplate = "www.maps.google.com/maps?q=(%f,%f)";
        // Locale.US keeps a dot decimal separator, so the coordinates read as e.g.
        // "(48.858400,2.294500)" whatever the device locale.
        String locationLink=String.format(Locale.US,messageTemplate,loc.getLatitude(),loc.getLongitude());
        if(messageSender !=null) {
            Toast.makeText(context, "Sending text response back.", Toast.LENGTH_SHORT).show();
            SmsManager sms = SmsManager.getDefault();
            // Sent with no pending intents, so success or failure of the SMS is not reported back.
            sms.sendTextMessage(messageSender, null, locationLink, null, null);
        }else{
            Toast.makeText(context, "Can't find Sender. Can't respond back.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onProviderDisabled(String provider) {


    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status,
                                Bundle extras) {

    }

}
