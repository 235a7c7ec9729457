/*
 * Binds a list of Contact objects to rows with a name, a number and three icons, each icon tagged
 * with the contact's id. onClick finds the contact by that id through Utility and acts by icon.
 * The locate icon sends an SMS through Utility with the contact's friend pass. The enabled icon
 * flips the enabled flag, swaps the drawable and writes the contact's JSON back to the contacts
 * preferences. The send icon stores the number and provider in fields, then connects a Play
 * services LocationClient; onConnected texts the last known location and disconnects, so a later
 * tap overwrites the target of a pending one.
 */
package com.seldato.pointly;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.gson.Gson;

import java.util.List;

public class DisplayAdapter extends ArrayAdapter<Contact> implements
        View.OnClickListener,
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {

    Gson gson;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Context context;
    int layoutResourceId;
    /**
     * The same list instance is handed to the ArrayAdapter, so changes made to its Contact objects
     * show on the next bind.
     */
    List<Contact> contactList = null;
    Contact contact;
    /**
     * messageSender and provider are set in onClick and read later in onConnected, which links the
     * tap to the asynchronous callback.
     */
    String messageSender;
    String provider = "google";
    /**
     * Only the most recent client is kept; an earlier one is disconnected before a new one is
     * made.
     */
    LocationClient mLocationClient;


    public DisplayAdapter(Context context, int layoutResourceId,
                          List<Contact> list) {
        super(context, layoutResourceId, list);
        // save the reference for later
        this.context = context;
        this.contactList = list;
        this.layoutResourceId = layoutResourceId;
        gson = new Gson();
        sharedPreferences = context.getSharedPreferences(MainActivity.CONTACTS_SHARED_PREF, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

    }

    /**
     * A single field, overwritten on every getView call; it never holds one row's views for longer
     * than that call.
     */
    ContactHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Only a new row is inflated and given a holder in its tag; a recycled row reuses its
        // holder and skips findViewById.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ContactHolder();

            holder.txtName = (TextView) row.findViewById(R.id.txtName);
            holder.txtNumber = (TextView) row.findViewById(R.id.txtNumber);
            holder.imageLocate = (ImageView) row.findViewById(R.id.imgIconLocate);
            holder.imageEnabled=(ImageView) row.findViewById(R.id.imageEnabled);
            holder.imageSend=(ImageView) row.findViewById(R.id.imgIconSend);
            row.setTag(holder);
        } else {
            holder = (ContactHolder) row.getTag();
        }

        contact = contactList.get(position);

        holder.txtName.setText(contact.getName());
        holder.txtNumber.setText(contact.getNumber());
        // Listeners, tags and the icon are set again on every bind, because a recycled row may
        // have shown a different contact.
        holder.imageLocate.setOnClickListener(this);
        holder.imageEnabled.setOnClickListener(this);
        holder.imageSend.setOnClickListener(this);
        // The tag holds the contact id, not the list position, so onClick resolves the contact by
        // id.
        holder.imageLocate.setTag(contact.getId());
        holder.imageEnabled.setTag(contact.getId());
        holder.imageSend.setTag(contact.getId());
        if (contact.isEnabled()) {
            holder.imageEnabled.setImageResource(R.drawable.btn_check_buttonless_on);
        } else {
            holder.imageEnabled.setImageResource(R.drawable.btn_check_buttonless_off);
        }

        return row;
    }

    @Override
    public void onClick(View v) {
        String tagId = (String) v.getTag();
        Contact contact = Utility.getContactFromId(contactList, tagId);

        if (v.getId() == R.id.imgIconLocate) {

            Utility.sendSMSToNumber(context, contact.getNumber(), contact.getFriendPass(), true);

        } else if (v.getId() == R.id.imageEnabled) {
            // The change is made on the Contact object in the list, so the next getView already
            // draws the new state.
            if (contact.isEnabled()) {
                contact.setEnabled(false);
                ((ImageView) v).setImageResource(R.drawable.btn_check_buttonless_off);
            } else {
                contact.setEnabled(true);
                ((ImageView) v).setImageResource(R.drawable.btn_check_buttonless_on);
            }

            // Same key and JSON form that ContactDetailActivity uses, so the edit screen reads the
            // toggled state.
            editor.putString(contact.getId(), gson.toJson(contact));
            editor.apply();
            editor.commit();
        } else if (v.getId() == R.id.imgIconSend) {
            //send location via sms
            messageSender = contact.getNumber();
            // Provider is chosen from the contact's device type and passed on to
            // Utility.sendLocationSMS.
            provider = Utility.getProvider(contact.getDeviceType());
            // Without Play services the tap does nothing and no message is sent.
            if (servicesConnected()) {
                // Connect the client, after disconnecting the one of an earlier tap.
                if (mLocationClient != null) {
                    mLocationClient.disconnect();
                }
                // This adapter is both the connection and failure callback, so onConnected below
                // runs once the client connects.
                mLocationClient = new LocationClient(context, this, this);
                mLocationClient.connect();
            }
        }
    }

    /**
     * True only when isGooglePlayServicesAvailable returns SUCCESS; any other status code gives
     * false with no prompt.
     */
    private boolean servicesConnected() {
        // Check that Google Play services is available
        int resultCode =
                GooglePlayServicesUtil.
                        isGooglePlayServicesAvailable(context);

        // If Google Play services is available
        if (resultCode == ConnectionResult.SUCCESS) {
            // Continue
            Log.d("Location Updates", "Google Play services is available.");
            return true;
            // Google Play services was not available for some reason
        } else {
            return false;
        }
    }


    @Override
    public void onConnected(Bundle bundle) {
        Location mCurrentLocation;
        // With no known last location no SMS is sent, but the client is still disconnected below.
        mCurrentLocation = mLocationClient.getLastLocation();
        if (mCurrentLocation != null) {
            Utility.sendLocationSMS(mCurrentLocation, messageSender, context, provider);
        }
        mLocationClient.disconnect();

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * View holder kept in each row's tag so recycled rows skip findViewById.
     */
    static class ContactHolder {
        ImageView imageLocate,imageEnabled,imageSend;
        TextView txtName;
        TextView txtNumber;
    }
}
