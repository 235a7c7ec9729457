package com.seldato.pointly;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyReceiver extends BroadcastReceiver implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	Context context;
	LocationClient mLocationClient;
	String messageSender;
	String provider = "google";
	PendingResult pendingResult;

	public static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	public static final String ACTION_SMS_SENT = "com.seldato.pointly.SMS_SENT";
	public static final String ACTION_SMS_DELIVERED = "com.seldato.pointly.SMS_DELIVERED";

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(ACTION_SMS_RECEIVED)) {
			this.context = context;
			Object[] pdus = (Object[]) intent.getExtras().get("pdus");
			StringBuilder message = new StringBuilder();
			for (int i = 0; i < pdus.length; i++) {
				SmsMessage currentMessage = SmsMessage
						.createFromPdu((byte[]) pdus[i]);
				message.append(currentMessage.getDisplayMessageBody());
				messageSender = currentMessage.getOriginatingAddress();
			}
			int fork = forkMessage(message.toString(), messageSender);

			if (fork == 2) {
				MyApplication.isResponseReceived = true;
				// This is Location message. Just open with Maps
				String smsText = message.toString();
				int startPos = smsText.indexOf("www.maps");
				if (startPos >= 0) {
					startPos += 4; // Start index of "maps.google.com/..."
					Uri mapsUri = Uri.parse("http://"
							+ smsText.substring(startPos));
					if ("maps.google.com".equalsIgnoreCase(mapsUri.getHost())) {
						Intent locServiceIntent = new Intent(
								Intent.ACTION_VIEW, mapsUri);
						locServiceIntent
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						String packageName = "com.google.android.apps.maps";
						if (Utility.isPackageExisted(context, packageName)) {
							locServiceIntent.setClassName(packageName,
									"com.google.android.maps.MapsActivity");
							locServiceIntent.setPackage(packageName);
						}
						context.startActivity(locServiceIntent);
					}
				}
				this.abortBroadcast();
			} else if (fork == 1) {
				// Get our location
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(context);
				boolean enablePointly = prefs.getBoolean(
						"pref_enable_checkbox", false);
				if (enablePointly) {
					if (servicesConnected()) {

						// Pass the current context, the callback interfaces,
						// and a OnFailedConnectionListener to Location
						// Services
						mLocationClient = new LocationClient(context, this,
								this);
						// Connect the client; the broadcast stays open until it answers.
						pendingResult = goAsync();
						mLocationClient.connect();
					}

				}

			}

		} else if (intent.getAction().equals(ACTION_SMS_SENT)) {
			String strMessage = "";
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				strMessage = "Pointly: Transmission successful";
				break;

			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				strMessage = "Pointly: Transmission failed";
				break;

			case SmsManager.RESULT_ERROR_RADIO_OFF:
				strMessage = "Pointly: Radio off";
				break;

			case SmsManager.RESULT_ERROR_NULL_PDU:
				strMessage = "Pointly: No PDU defined";
				break;

			case SmsManager.RESULT_ERROR_NO_SERVICE:
				strMessage = "Pointly: No service";
				break;
			}

			Toast.makeText(context, strMessage, Toast.LENGTH_LONG).show();

		} else {

			Toast.makeText(context, "Delivered", Toast.LENGTH_LONG).show();

		}
	}

	private int forkMessage(String message, String messageSender) {
		String authKey = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("pref_authkey", "");
		String app_name = context.getString(R.string.app_name);

		SharedPreferences contactsPreferences = context.getSharedPreferences(
				MainActivity.CONTACTS_SHARED_PREF, Context.MODE_PRIVATE);
		List<Contact> contactList = new ArrayList<Contact>();
		Utility.mapSPToList(contactsPreferences, contactList);

		boolean isInContact = false;
		boolean isEnabled = false;

		PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
		Phonenumber.PhoneNumber senderNumber = null;
		Phonenumber.PhoneNumber contactNumber = null;
		try {
			senderNumber = phoneNumberUtil.parse(messageSender, context
					.getResources().getConfiguration().locale.getCountry());
			for (Contact contact : contactList) {
				contactNumber = phoneNumberUtil.parse(contact.getNumber(),
						context.getResources().getConfiguration().locale
								.getCountry());
				if (senderNumber != null && contactNumber != null
						&& senderNumber.equals(contactNumber)) {
					isInContact = true;
					if (contact.isEnabled()) {
						isEnabled = true;
					}
					if (contact.getFriendPass() != null
							&& contact.getFriendPass().length() > 0) {
						authKey = contact.getFriendPass(); // Use this auth Key
															// for this
															// sender/number
						break; // break away for loop if found. Assumption is
								// that, two friends won't have same number
					}
				}
			}
		} catch (NumberParseException e) {
			e.printStackTrace();
		}

		if (message.contains(authKey + " google-ios")) {
			provider = "google-ios";
		} else if (message.contains(authKey + " google")) {
			provider = "google";
		} else if (message.contains(authKey + " apple")) {
			provider = "apple";
		} else {
			provider = null;
		}

		int retval = 0;
		if (message.startsWith(app_name)) {
			if (message.contains("maps.google")) {
				retval = 2;
			} else if (message.contains(authKey) && provider != null) {
				boolean enableFreeResponse = PreferenceManager
						.getDefaultSharedPreferences(context).getBoolean(
								"pref_enable_freeresponse", true);
				if (isInContact) {
					retval = isEnabled ? 1 : 0;
				} else {
					retval = enableFreeResponse ? 1 : 0;
				}
			}
		}
		return retval;
	}

	/*
	 * Check if Google Play services is available on the device. Returns true
	 * if it is available.
	 */
	private boolean servicesConnected() {

		boolean retVal = false;
		// Check that Google Play services is available
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(context);
		// If Google Play services is available
		if (ConnectionResult.SUCCESS == resultCode) {
			// Log the status
			Log.d("Location Updates", "Google Play services is available.");

			retVal = true;

		}

		return retVal;
	}

	/*
	 * Called by Location Services when the request to connect the client
	 * finishes successfully. At this point, you can request the current
	 * location or start periodic updates
	 */
	@Override
	public void onConnected(Bundle dataBundle) {
		Location mCurrentLocation = mLocationClient.getLastLocation();
		if (mCurrentLocation != null) {
			sendResponseSMS(mCurrentLocation);
		}

		// Disconnecting the client invalidates it.
		mLocationClient.disconnect();
		pendingResult.finish();

	}

	/*
	 * Called by Location Services if the connection to the location client
	 * drops because of an error.
	 */
	@Override
	public void onDisconnected() {

	}

	/*
	 * Called by Location Services if the attempt to Location Services fails.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		pendingResult.finish();
	}

	private void sendResponseSMS(Location locat) {
		String responseSMS = context.getString(R.string.app_name);
		if (provider.contains("ios")) {
			responseSMS = responseSMS + " " + "comgooglemaps://?center=%f,%f&zoom=18";
		} else {
			responseSMS = responseSMS + " " + "www.maps." + provider + ".com/maps?q=loc:%f,%f&zoom=18";	
		}
		responseSMS = String.format(Locale.US, responseSMS, locat.getLatitude(),
				locat.getLongitude());
		if (messageSender != null) {

			Toast.makeText(context, "Sending text response back.",
					Toast.LENGTH_SHORT).show();

			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendTextMessage(messageSender, null, responseSMS, null,
					null);
		} else {
			Toast.makeText(context, "Can't find Sender. Can't respond back.",
					Toast.LENGTH_SHORT).show();
		}
	}
}
