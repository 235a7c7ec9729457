/*
 * Checks the passphrase screen reached from MainActivity's menu. Saving with an empty field shows
 * a toast, keeps the screen open and stores nothing. Saving "open sesame" stores it under
 * pref_authkey, turns pref_enable_checkbox on and finishes with RESULT_OK.
 */
package com.seldato.pointly;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.seldato.pointly.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthkeyEditActivityTest {

    @Test
    public void savesPassphraseAndSwitchesAnsweringOnButRefusesEmptyOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_authkey);
        // Built from the intent MainActivity recorded, so the screen gets exactly what the menu
        // item sent.
        AuthkeyEditActivity edit = Robolectric.buildActivity(AuthkeyEditActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        click(edit, "Save");
        assertEquals("Invalid phrase, try again!", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // Checks for the key itself, not a value, so even an empty string stored for the refused
        // phrase would fail here.
        assertFalse(prefs().contains("pref_authkey"));

        ((EditText) edit.findViewById(R.id.authkey_edit)).setText("open sesame");
        click(edit, "Save");
        assertEquals("open sesame", prefs().getString("pref_authkey", null));
        assertTrue(prefs().getBoolean("pref_enable_checkbox", false));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
    }
}
