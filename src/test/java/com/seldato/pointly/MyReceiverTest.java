/*
 * Feeds SMS broadcasts to MyReceiver and reads what it sends back. Each test starts with own
 * passphrase "secret", answering enabled and a last GPS fix at 38.8977,-77.0365. A request
 * "Pointly <key> <provider>" is answered with a link to that fix in the provider's format. A reply
 * carrying a link is opened in a viewer and sets MyApplication.isResponseReceived. Sent and
 * delivered broadcasts show toasts.
 */
package com.seldato.pointly;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static com.seldato.pointly.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    @Before
    public void setUp() {
        sms().clearLastSentTextMessageParams();
        prefs().edit().putString("pref_authkey", "secret").putBoolean("pref_enable_checkbox", true).commit();
        setLastFix();
    }

    @Test
    public void answersLocateRequestWithLinkToLastFix() {
        // The SMS opens the contacts first, as when it starts the app, on a newer platform in a comma locale.
        context().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        Locale.setDefault(Locale.GERMANY);
        receiveSms(FRIEND, "Pointly secret google");
        assertEquals("Pointly " + FIX_LINK, sentTo(FRIEND));
    }

    @Test
    public void opensLocationReplyInMaps() {
        // Reset first, so the assertion shows that this reply set the flag.
        MyApplication.isResponseReceived = false;
        receiveSms(FRIEND, "Pointly www.maps.google.com/maps?q=loc:1.500000,2.500000&zoom=18");
        assertTrue(MyApplication.isResponseReceived);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://maps.google.com/maps?q=loc:1.500000,2.500000&zoom=18", view.getDataString());
        // A reply is not answered with a fix of its own.
        assertNull(sentTo(FRIEND));
    }

    @Test
    public void reportsSentAndDeliveredSms() {
        // The result code is given as the ordered broadcast's initial code, which the receiver
        // turns into the toast text.
        context().sendOrderedBroadcast(new Intent(MyReceiver.ACTION_SMS_SENT), null, null, null, Activity.RESULT_OK, null, null);
        idle();
        assertEquals("Pointly: Transmission successful", ShadowToast.getTextOfLatestToast());
        context().sendOrderedBroadcast(new Intent(MyReceiver.ACTION_SMS_SENT), null, null, null,
                SmsManager.RESULT_ERROR_RADIO_OFF, null, null);
        idle();
        assertEquals("Pointly: Radio off", ShadowToast.getTextOfLatestToast());
        // Delivery is reported with the same toast whatever the result code.
        context().sendOrderedBroadcast(new Intent(MyReceiver.ACTION_SMS_DELIVERED), null);
        idle();
        assertEquals("Delivered", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answersOnlyWithTheSendersKeyAndOnlyWhileEnabled() {
        // For a friend with a friend pass, the own passphrase is refused and only the friend pass
        // is answered.
        store(new Contact("0", "Friend", FRIEND_NUMBER, true, "friendpass", 0));
        receiveSms(FRIEND, "Pointly secret google");
        assertNull("own passphrase from a friend with a friend pass", sentTo(FRIEND));
        receiveSms(FRIEND, "Pointly friendpass google");
        assertEquals("Pointly " + FIX_LINK, sentTo(FRIEND));

        sms().clearLastSentTextMessageParams();
        // Replacing id 0 with a disabled copy and an empty pass stops answers even to the own
        // passphrase.
        store(new Contact("0", "Friend", FRIEND_NUMBER, false, "", 0));
        receiveSms(FRIEND, "Pointly secret google");
        assertNull("disabled friend", sentTo(FRIEND));
    }

    @Test
    public void providerWordChoosesLinkFormat() {
        receiveSms(FRIEND, "Pointly secret google-ios");
        // "google-ios" gives the comgooglemaps center form and "apple" the Apple link, both with
        // six decimals; plain "google" gives FIX_LINK.
        assertEquals("Pointly comgooglemaps://?center=38.897700,-77.036500&zoom=18", sentTo(FRIEND));
        receiveSms(FRIEND, "Pointly secret apple");
        assertEquals("Pointly www.maps.apple.com/maps?q=loc:38.897700,-77.036500&zoom=18", sentTo(FRIEND));
    }
}
