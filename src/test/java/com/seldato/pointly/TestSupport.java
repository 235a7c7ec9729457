/*
 * Static helpers that the tests share. store writes contacts the way the app keeps them, as Gson
 * JSON under the id key, and stored reads one back. receiveSms builds a GSM SMS-DELIVER PDU and
 * sends it as an ordered broadcast, so MyReceiver decodes it like a phone message; sentTo reads
 * the last SMS the shadow SmsManager recorded. Helpers that change the UI or deliver a broadcast
 * end by idling the main looper, so posted work has run before the caller asserts.
 */
package com.seldato.pointly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;

import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stores, the screen, and SMS in and out. */
final class TestSupport {

    /**
     * FRIEND and FRIEND_NUMBER are the same number bare and formatted. The PDU carries the bare
     * form while contacts store the formatted one, so MyReceiver must match the two.
     */
    static final String FRIEND = "+12025550123";
    static final String FRIEND_NUMBER = "+1 202-555-0123";
    /**
     * The Google link for setLastFix's coordinates, written to six decimals.
     */
    static final String FIX_LINK = "www.maps.google.com/maps?q=loc:38.897700,-77.036500&zoom=18";

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences contacts() {
        return context().getSharedPreferences(MainActivity.CONTACTS_SHARED_PREF, Context.MODE_PRIVATE);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    static void store(Contact... list) {
        SharedPreferences.Editor editor = contacts().edit();
        for (Contact contact : list) {
            editor.putString(contact.getId(), new Gson().toJson(contact));
        }
        // commit writes synchronously, so the app sees the contacts as soon as this returns.
        editor.commit();
    }

    static Contact stored(String id) {
        // An unknown id reads as a null string, which Gson turns into a null Contact.
        return new Gson().fromJson(contacts().getString(id, null), Contact.class);
    }

    /** Clicks the view that shows this text, as the user would. */
    static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first matching view and throws IndexOutOfBoundsException if no view shows the
        // text.
        views.get(0).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void setLastFix() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(38.8977);
        location.setLongitude(-77.0365);
        location.setTime(System.currentTimeMillis());
        // simulateLocation makes this the last known GPS location that the app reads as its fix.
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    /** The text of the last SMS sent to this address, or null. */
    static String sentTo(String address) {
        ShadowSmsManager.TextSmsParams sent = sms().getLastSentTextMessageParams();
        // Only the last message is kept, so null can also mean the last message went to another
        // address.
        return sent != null && sent.getDestinationAddress().equals(address) ? sent.getText() : null;
    }

    /** Delivers an SMS to the manifest's receiver, as the phone does. */
    static void receiveSms(String from, String text) {
        Intent intent = new Intent(MyReceiver.ACTION_SMS_RECEIVED);
        // The platform puts received messages as an array of byte arrays under "pdus"; this holds
        // a single one.
        intent.putExtra("pdus", new Object[] {pdu(from, text)});
        context().sendOrderedBroadcast(intent, null);
        idle();
    }

    /** A GSM SMS-DELIVER PDU from an international number, in the 7-bit alphabet. */
    private static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Drops the leading '+', which every caller's number is assumed to have.
        String digits = from.substring(1);
        out.write(0);
        out.write(4);
        // The address length counts digits, not bytes: 11 for FRIEND.
        out.write(digits.length());
        out.write(0x91);
        // Digits go two per byte with the nibbles swapped, and an odd count is padded with F.
        // "12025550123" becomes "12025550123F", written as 0x21 0x20 0x55 0x05 0x21 0xF3.
        String padded = digits.length() % 2 == 1 ? digits + "F" : digits;
        for (int i = 0; i < padded.length(); i += 2) {
            out.write(Character.digit(padded.charAt(i + 1), 16) << 4 | Character.digit(padded.charAt(i), 16));
        }
        out.write(0);
        out.write(0);
        out.write(new byte[] {0x62, 0x21, 0x51, 0, 0, 0, 0}, 0, 7);
        // The length counts characters, not packed bytes.
        out.write(text.length());
        int bits = 0, count = 0;
        for (char c : text.toCharArray()) {
            // Packs 7 bits per character, low bits first. For "Po", 'P' (0x50) waits with count 7;
            // 'o' (0x6F) shifted by 7 gives bits 0x37D0 and count 14, so 0xD0 is written and 0x37
            // carries over with count 6.
            bits |= c << count;
            count += 7;
            while (count >= 8) {
                out.write(bits & 0xff);
                bits >>= 8;
                count -= 8;
            }
        }
        // Writes the leftover bits as a final, partly filled byte.
        if (count > 0) {
            out.write(bits);
        }
        return out.toByteArray();
    }
}
