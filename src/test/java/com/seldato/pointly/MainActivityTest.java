/*
 * Stores Zoe before adam and checks that MainActivity lists adam first, with his number as stored.
 * This pins the case-insensitive name order rather than key or insertion order: a plain comparison
 * would put "Zoe" first.
 */
package com.seldato.pointly;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.seldato.pointly.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsStoredContactsSortedByName() {
        store(new Contact("0", "Zoe", "+1 202-555-0143", true, "", 0),
                new Contact("1", "adam", FRIEND_NUMBER, true, "", 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the list lay out its rows so getChildCount and getChildAt see them.
        idle();
        ListView list = (ListView) main.findViewById(R.id.listView);
        assertEquals(2, list.getChildCount());
        assertEquals("adam", ((TextView) list.getChildAt(0).findViewById(R.id.txtName)).getText().toString());
        assertEquals(FRIEND_NUMBER, ((TextView) list.getChildAt(0).findViewById(R.id.txtNumber)).getText().toString());
        assertEquals("Zoe", ((TextView) list.getChildAt(1).findViewById(R.id.txtName)).getText().toString());
    }
}
