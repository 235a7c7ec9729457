package com.seldato.pointly;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Locale;

public class MyReceiverCopy extends BroadcastReceiver
{
	Context context;
	LocationManager mLocationManager;
	Location location;
	String messageSender;

	public static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	public static final String ACTION_SMS_SENT = "com.seldato.pointly.SMS_SENT";
	public static final String ACTION_SMS_DELIVERED = "com.seldato.pointly.SMS_DELIVERED";

	public MyReceiverCopy()
	{

	}

	@Override
	public void onReceive(Context context, Intent intent)
	{

		if(intent.getAction().equals(ACTION_SMS_RECEIVED))
		{
			this.context = context;
			Object[] pdus = (Object[]) intent.getExtras().get("pdus");
			StringBuilder message = new StringBuilder();
			mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			for (int i = 0; i < pdus.length; i++)
			{
				SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);
				message.append(currentMessage.getDisplayMessageBody());
				messageSender = currentMessage.getOriginatingAddress();
			}
			int fork = forkMessage(message.toString());

			Toast.makeText(context, "Im running 1, fork:" + message.toString(), Toast.LENGTH_SHORT).show();

			if (fork == 2)
			{
				MyApplication.isResponseReceived = true;
				//This is Location message. Just open with Maps
				String smsText = message.toString();
				int startPos = smsText.indexOf("www.maps");
				Uri mapsUri = Uri.parse("http://" + smsText.substring(startPos));
				if("www.maps.google.com".equalsIgnoreCase(mapsUri.getHost()))
				{
					Intent locServiceIntent = new Intent(Intent.ACTION_VIEW);
					locServiceIntent.setData(mapsUri);
					locServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(locServiceIntent);
				}
			}
			else
			{
				if (fork == 1)
				{
					Toast.makeText(context, "Im running 2", Toast.LENGTH_SHORT).show();
					//Get our location
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
					boolean enablePointly = prefs.getBoolean("pref_enable_checkbox", false);
					if(enablePointly)
					{
						Toast.makeText(context, "Im running 3", Toast.LENGTH_SHORT).show();
						Criteria criteria = new Criteria();
						String locProvider = mLocationManager.getBestProvider(criteria, false);
						location = mLocationManager.getLastKnownLocation(locProvider);
						if(location != null)
						{
							if(location.getTime() > Calendar.getInstance().getTimeInMillis() - (60 * 1000))	//Check if the Last location was within a minute
							{
								Toast.makeText(context, "Im running 4", Toast.LENGTH_SHORT).show();
								sendResponseSMS(location);
							}
						}
					}

				}
			}

		}
		else if(intent.getAction().equals(ACTION_SMS_SENT))
		{
			String strMessage = "";
			switch (getResultCode())
			{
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
			 
			}
			else
			{
				Toast.makeText(context, "Delivered", Toast.LENGTH_LONG).show();
			 
			}
	}


	private void sendResponseSMS(Location locat)
	{
		String responseSMS = "www.maps.google.com/maps?q=(%f,%f)";
		responseSMS = String.format(Locale.US, responseSMS, locat.getLatitude(), locat.getLongitude());
		if(messageSender != null)
		{

			Toast.makeText(context, "Sending text response back.", Toast.LENGTH_LONG).show();
			Intent sentIntent = new Intent(ACTION_SMS_SENT); 
			PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent,PendingIntent.FLAG_UPDATE_CURRENT);

			//--- when the SMS has been delivered---
			Intent deliveryIntent = new Intent(ACTION_SMS_DELIVERED);
			PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0, deliveryIntent,PendingIntent.FLAG_UPDATE_CURRENT);    

			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendTextMessage(messageSender, null, responseSMS, sentPI, deliverPI);
		}
		else
		{
			Toast.makeText(context, "Can't find Sender. Can't respond back.", Toast.LENGTH_SHORT).show();
		}
	}

	private int forkMessage(String message)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String authKey = prefs.getString("pref_authkey", "");
		Toast.makeText(context, "Im running 5", Toast.LENGTH_SHORT).show();
		if(message.contains("www.maps"))
		{
			return 2;
		}
		else if(message.equalsIgnoreCase(authKey))
		{
			return 1;
		}
		return 0;
	}

}
