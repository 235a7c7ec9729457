/*
 * Builds its whole screen from R.xml.preferences, so each checkbox writes straight into the
 * default shared preferences that PreferenceManager returns.
 */
package com.seldato.pointly;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The preferences that MyReceiver reads: whether this phone answers locate requests, and whether
 * it answers senders who are not in the list.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
