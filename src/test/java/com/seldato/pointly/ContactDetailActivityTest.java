/*
 * Drives ContactDetailActivity the way MainActivity opens it. Every test starts from two stored
 * contacts: Ann (id 3, off, with a friend pass, device type 2) and Bob (id 5, on, no pass). Each
 * detail screen is built from the intent MainActivity recorded, so its position extra picks a row
 * of the name-sorted list. The tests cover adding under the next id in international format,
 * showing and keeping stored fields on edit, Cancel leaving the store untouched, Delete removing
 * one key, and picking name and number through a stub of the phone's contacts.
 */
package com.seldato.pointly;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.seldato.pointly.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Adding, editing, deleting and picking a contact, as MainActivity opens the screen. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailActivityTest {

    MainActivity main;
    ListView list;

    @Before
    public void setUp() {
        // The ids are 3 and 5, not 0 and 1. The expected new id "6" therefore shows the next id
        // follows the highest stored one; a count of two contacts would give 2 or 3.
        store(new Contact("3", "Ann", FRIEND_NUMBER, false, "annpass", 2),
                new Contact("5", "Bob", "+1 202-555-0143", true, "", 1));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs queued main-looper work so the list has laid out its rows before tests count or
        // click them.
        idle();
        list = (ListView) main.findViewById(R.id.listView);
    }

    /** Opens the detail screen that MainActivity asked for. */
    ContactDetailActivity opened(ShadowActivity.IntentForResult started) {
        return Robolectric.buildActivity(ContactDetailActivity.class, started.intent).setup().get();
    }

    EditText field(Activity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    @Test
    public void addSavesUnderNextIdInInternationalFormatAndLists() {
        shadowOf(main).clickMenuItem(R.id.action_add);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The default of 0 in getIntExtra makes a missing extra fail this check instead of passing
        // it.
        assertEquals(-1, started.intent.getIntExtra("position", 0));
        ContactDetailActivity detail = opened(started);
        field(detail, R.id.contact_edit_name).setText("Cid");
        field(detail, R.id.contact_edit_number).setText("Cid's phone");
        click(detail, "Save");
        // An unparseable number is refused with a toast, the screen stays open and nothing is
        // stored under "6".
        assertEquals("Can't read this phone number", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertFalse(contacts().contains("6"));

        // The typed number has no country code, yet the test expects it stored as "+1
        // 202-555-0188".
        field(detail, R.id.contact_edit_number).setText("(202) 555-0188");
        click(detail, "Save");

        Contact saved = stored("6");
        assertEquals("Cid", saved.getName());
        assertEquals("+1 202-555-0188", saved.getNumber());
        // A new contact starts enabled without the switch being touched.
        assertTrue(saved.isEnabled());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Hands MainActivity, by hand, the RESULT_OK the detail screen set. That makes it reload,
        // and the list grows from two rows to three.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(3, list.getChildCount());
    }

    @Test
    public void editShowsStoredFieldsAndSavesUnderSameId() {
        // Row 1 is Bob because rows are sorted by name: Ann is row 0.
        shadowOf(list).performItemClick(1);
        ContactDetailActivity bob = opened(shadowOf(main).getNextStartedActivityForResult());
        assertTrue(((Switch) bob.findViewById(R.id.switch1)).isChecked());
        // Bob's switch is on and his pass field hidden. Ann's switch is off and her field shows
        // her stored pass.
        assertEquals(View.INVISIBLE, field(bob, R.id.authkey_edit).getVisibility());

        shadowOf(list).performItemClick(0);
        ContactDetailActivity ann = opened(shadowOf(main).getNextStartedActivityForResult());
        assertEquals("Ann", field(ann, R.id.contact_edit_name).getText().toString());
        assertEquals(FRIEND_NUMBER, field(ann, R.id.contact_edit_number).getText().toString());
        assertFalse(((Switch) ann.findViewById(R.id.switch1)).isChecked());
        assertEquals(View.VISIBLE, field(ann, R.id.authkey_edit).getVisibility());
        assertEquals("annpass", field(ann, R.id.authkey_edit).getText().toString());
        // The spinner position is the stored deviceType, 2 for Ann.
        assertEquals(2, ((Spinner) ann.findViewById(R.id.spinnerDeviceType)).getSelectedItemPosition());

        field(ann, R.id.contact_edit_name).setText("Anna");
        click(ann, "Save");
        assertEquals("Anna", stored("3").getName());
        // The friend pass survives a save in which only the name changed.
        assertEquals("annpass", stored("3").getFriendPass());
        // Still two keys, so the edit rewrote id 3 rather than adding an entry.
        assertEquals(2, contacts().getAll().size());
    }

    @Test
    public void deleteRemovesContactAndCancelKeepsStore() {
        shadowOf(list).performItemClick(1);
        ContactDetailActivity bob = opened(shadowOf(main).getNextStartedActivityForResult());
        field(bob, R.id.contact_edit_name).setText("Changed");
        // Cancel finishes without writing, so Bob keeps his stored name although the field said
        // "Changed".
        click(bob, "Cancel");
        assertTrue(bob.isFinishing());
        assertEquals("Bob", stored("5").getName());

        shadowOf(list).performItemClick(1);
        // A fresh screen is opened because the first one has finished.
        bob = opened(shadowOf(main).getNextStartedActivityForResult());
        click(bob, "Delete");
        // Delete removes only Bob's key and leaves Ann's.
        assertFalse(contacts().contains("5"));
        assertTrue(contacts().contains("3"));
    }

    @Test
    public void pickFillsNameAndNumberFromPhoneContacts() {
        // Registers the stub under the contacts authority, so the screen's query reaches
        // PhoneProvider instead of the device's contacts.
        Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
        shadowOf(main).clickMenuItem(R.id.action_add);
        ContactDetailActivity detail = opened(shadowOf(main).getNextStartedActivityForResult());
        click(detail, "Pick from contacts");
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.intent.getData());

        // The row id 7 matters only to the Uri; the stub answers with Dora whatever id is asked
        // for.
        Uri picked = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7");
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("Dora", field(detail, R.id.contact_edit_name).getText().toString());
        assertEquals("202-555-0177", field(detail, R.id.contact_edit_number).getText().toString());

        // A cancelled pick with no data leaves the fields alone and shows the "No phone number
        // found" toast.
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("No phone number found", ShadowToast.getTextOfLatestToast());
    }

    /** The phone's contacts, holding one phone entry. */
    public static class PhoneProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Ignores the Uri, projection, selection and sort. It always returns one row, name
            // then number, whatever the caller asked for. The write methods below change nothing.
            MatrixCursor cursor = new MatrixCursor(new String[] {
                    ContactsContract.Data.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[] {"Dora", "202-555-0177"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
