/*
 * Opens the settings from MainActivity's menu and ties its two checkboxes to how MyReceiver treats
 * a number stored as no contact. Row 0, answering, starts off; row 1, answering senders not in the
 * list, starts on. Ticking row 0 gets the stranger an answer, and unticking row 1 silences it
 * again.
 */
package com.seldato.pointly;

import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.seldato.pointly.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Stored as no contact, so MyReceiver treats it as a sender not in the list.
     */
    static final String STRANGER = "+12025550199";

    @Test
    public void checkboxesDecideWhomTheReceiverAnswers() {
        sms().clearLastSentTextMessageParams();
        // pref_enable_checkbox is left unset, so answering starts from the checkbox's default,
        // off.
        prefs().edit().putString("pref_authkey", "secret").commit();
        setLastFix();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Lets the preference list lay out its rows before the checkboxes are read.
        idle();
        ListView list = settings.getListView();
        assertFalse(checkbox(list, 0).isChecked());
        assertTrue(checkbox(list, 1).isChecked());

        receiveSms(STRANGER, "Pointly secret google");
        assertNull("answering is off", sentTo(STRANGER));

        // Clicking the row toggles the checkbox preference and writes it to the default
        // preferences.
        shadowOf(list).performItemClick(0);
        receiveSms(STRANGER, "Pointly secret google");
        assertEquals("Pointly " + FIX_LINK, sentTo(STRANGER));

        sms().clearLastSentTextMessageParams();
        shadowOf(list).performItemClick(1);
        // Idles before reading row 1 so the list has rebound the unticked checkbox.
        idle();
        assertFalse(checkbox(list, 1).isChecked());
        receiveSms(STRANGER, "Pointly secret google");
        assertNull("senders not in the list are not answered", sentTo(STRANGER));
    }

    CheckBox checkbox(ListView list, int row) {
        return (CheckBox) list.getChildAt(row).findViewById(android.R.id.checkbox);
    }
}
