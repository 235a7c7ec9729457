/*
 * Exercises the locate, enable and send icons on each row of MainActivity's list. The stored
 * contacts are Ann (enabled, friend pass "annpass", device type 2) and Bob (enabled, no pass, type
 * 0), and the own passphrase is "mine". Locating sends a request and waits with a dialog until a
 * reply closes it. The check icon flips the stored flag and its drawable. Sending texts the last
 * fix in the link format of each friend's device type.
 */
package com.seldato.pointly;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static com.seldato.pointly.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The three icons of MainActivity's rows. */
@RunWith(RobolectricTestRunner.class)
public class DisplayAdapterTest {

    ListView list;

    @Before
    public void setUp() {
        // Clears the shadow's last message so sentTo sees only what this test sends.
        sms().clearLastSentTextMessageParams();
        prefs().edit().putString("pref_authkey", "mine").commit();
        store(new Contact("0", "Ann", FRIEND_NUMBER, true, "annpass", 2),
                new Contact("1", "Bob", "+1 202-555-0143", true, "", 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        list = (ListView) main.findViewById(R.id.listView);
    }

    ImageView icon(int row, int id) {
        return (ImageView) list.getChildAt(row).findViewById(id);
    }

    @Test
    public void locateSendsRequestWithFriendPassOrOwnPassphraseAndWaitsForReply() throws Exception {
        // Ann's request carries her friend pass, while Bob, with an empty pass, gets the own
        // passphrase "mine".
        locate(0, FRIEND_NUMBER, "Pointly annpass google");
        locate(1, "+1 202-555-0143", "Pointly mine google");
    }

    private void locate(int row, String number, String request) throws Exception {
        ShadowToast.reset();
        icon(row, R.id.imgIconLocate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The request may not be sent at once, so this polls up to 200 times at 50 ms, about ten
        // seconds, before comparing.
        for (int i = 0; i < 200 && sentTo(number) == null; i++) {
            Thread.sleep(50);
        }
        assertEquals(request, sentTo(number));

        // The reply comes from FRIEND, not Bob's number. Any location reply closing the dialog is
        // what both rows rely on.
        receiveSms(FRIEND, "Pointly " + FIX_LINK);
        // Idles the main looper on each round so the posted dismissal can run.
        for (int i = 0; i < 200 && dialog.isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertFalse(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkIconTurnsFriendOffAndOn() {
        ImageView check = icon(0, R.id.imageEnabled);
        check.performClick();
        assertFalse(stored("0").isEnabled());
        // The drawable is identified by the resource it was created from, off after the first
        // click and on after the second.
        assertEquals(R.drawable.btn_check_buttonless_off, shadowOf(check.getDrawable()).getCreatedFromResId());
        check.performClick();
        assertTrue(stored("0").isEnabled());
        assertEquals(R.drawable.btn_check_buttonless_on, shadowOf(check.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sendTextsLastFixInTheFriendsDeviceFormat() {
        setLastFix();
        icon(0, R.id.imgIconSend).performClick();
        // Ann's type 2 gets the Apple link. Bob's type 0 gets the Google link with decimal points
        // even under the German locale set just before.
        assertEquals("Pointly www.maps.apple.com/maps?q=loc:38.897700,-77.036500&zoom=18", sentTo(FRIEND_NUMBER));
        Locale.setDefault(Locale.GERMANY);
        icon(1, R.id.imgIconSend).performClick();
        assertEquals("Pointly " + FIX_LINK, sentTo("+1 202-555-0143"));
    }
}
