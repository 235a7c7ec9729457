package com.seldato.pointly;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Utility
{
	
	public static String mapSPToList(SharedPreferences sp, List<Contact> contactList)
	{
		contactList.clear();
		Map<String, ?> allEntries = sp.getAll();
        Gson gson = new Gson();
        int maxRow = -1;
        for(String key : allEntries.keySet())
        {
            Contact contact = gson.fromJson((String)allEntries.get(key), Contact.class);
            contactList.add(contact);
            if(Integer.valueOf(key) > maxRow)
            {
            	maxRow = Integer.valueOf(key);
            }
        }
        Collections.sort(contactList);
        
        return String.valueOf(maxRow + 1);
	}
	
	public static void sendSMSToNumber(final Context context, final String number, final String friendPass, final boolean isUIBased)
	{
        new AsyncTask<Void, Void, Boolean>() {
        	ProgressDialog dialog = null;
            @Override
            protected void onPreExecute() {
            	if(isUIBased)
            	{
	            	dialog = ProgressDialog
	        		.show(context, "Please wait", "Attempting to point location...");
	            	dialog.setCancelable(true);
	            	dialog.setCanceledOnTouchOutside(false);
            	}
        		else
        		{
        			Toast.makeText(context,
							"Attempting to point location...", Toast.LENGTH_SHORT)
							.show();
        		}
                
            }
            
            @Override
            protected void onCancelled() {
            	super.onCancelled();
            	if(isUIBased)
            	{
            		dialog.dismiss();
            	}
            }
            
            @Override
            protected Boolean doInBackground(Void... params) {
        		String authKey = PreferenceManager.getDefaultSharedPreferences(context)
        				.getString("pref_authkey", "");
            	if(friendPass != null && friendPass.length() > 0)
            	{
            		authKey = friendPass;
            	}

        		final String pointlyUtter = context.getString(R.string.app_name) + " " + authKey + " google";

        		MyApplication.isResponseReceived = false;
        		SmsManager smsManager = SmsManager.getDefault();
        		smsManager.sendTextMessage(number, null, pointlyUtter, null, null);
        		int timeCounter = 0;
        		// Poll every 100 ms for the response, giving up after 600 tries
        		while (!MyApplication.isResponseReceived) {
        			timeCounter++;
        			try {
        				Thread.sleep(100, 0);
        			} catch (InterruptedException e) {
        				e.printStackTrace();
        			}
        			if (isCancelled()) {
        				return false;
        			}
        			if (timeCounter >= 600) {
        				return false;
        			}
        		}
            	return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
            	if(isUIBased && dialog != null && dialog.isShowing()){
            		try {
            			dialog.dismiss();
        			} catch (Exception e) {
        			}
            	}
            	if(!result)
            	{
            		Toast.makeText(context,
        					"Sorry, can't point at this time...", Toast.LENGTH_SHORT)
        					.show();
            	}
            }
        }.execute();
	}
	
	public static void sendLocationSMS(final Location locat, final String messageSender, final Context context, String provider)
	{
		String responseSMS = "";
		if (provider.contains("ios")) {
			responseSMS = context.getString(R.string.app_name) + " "
					+ "comgooglemaps://?center=%f,%f&zoom=18";
		} else {
			responseSMS = context.getString(R.string.app_name) + " "
					+ "www.maps." + provider + ".com/maps?q=loc:%f,%f&zoom=18";
		}
		responseSMS = String.format(Locale.US, responseSMS, locat.getLatitude(), locat.getLongitude());
		
		if(messageSender != null)
		{

			Toast.makeText(context, "Sending location as SMS...", Toast.LENGTH_SHORT).show();

			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendTextMessage(messageSender, null, responseSMS, null, null);
		}
		else
		{
			Toast.makeText(context, "Can't find Sender. Can't respond back.", Toast.LENGTH_SHORT).show();
		}
	}
	
	public static Contact getContactFromId(List<Contact> contactList, String id)
	{
		for (Contact contact : contactList) {
			if (contact.getId().equals(id)) {
				return contact;
			}
		}
		return null;
	}
	
	public static boolean isPackageExisted(Context context, String targetPackage){
        PackageManager pm=context.getPackageManager();
        try {
               pm.getPackageInfo(targetPackage,PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
               return false;
        }
        return true;
	}
	
	public static String getProvider(int phoneType)
	{
		String provider = "";
		
		switch (phoneType) {
		case 1:
			provider = "google-ios";
			break;
		case 2:
			provider = "apple";
			break;
		default:
			provider = "google";
			break;
		}
		
		return provider;
	}
	
}
