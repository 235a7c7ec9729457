/*
 * Shows the contacts from the "contacts" preferences file in a ListView through DisplayAdapter. It
 * opens ContactDetailActivity for a tapped row, or for a new contact from the menu. contactList is
 * the one list the adapter holds: loadContacts hands it to Utility.mapSPToList and then notifies
 * the adapter, so the field must not be replaced by a new list object. Only a RESULT_OK from the
 * detail screen reloads the list. The other menu items start screens without waiting for a result.
 */
package com.seldato.pointly;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher screen: the stored contacts, sorted. A row opens the contact for editing; the menu
 * reaches the other screens.
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * Name of the preferences file that holds the contacts.
     */
    public static final String CONTACTS_SHARED_PREF = "contacts";

    List<Contact> contactList = new ArrayList<Contact>();
    DisplayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The adapter must exist before loadContacts runs below, because loadContacts calls
        // notifyDataSetChanged on it and would throw on a null adapter.
        adapter = new DisplayAdapter(this, R.layout.contact_row, contactList);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadContacts();
    }

    private void loadContacts() {
        Utility.mapSPToList(getSharedPreferences(CONTACTS_SHARED_PREF, MODE_PRIVATE), contactList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openContact(position);
    }

    // ContactDetailActivity reads the same sorted list, so the position picks the same contact there.
    private void openContact(int position) {
        Intent intent = new Intent(this, ContactDetailActivity.class);
        intent.putExtra("position", position);
        // The request code 0 is not checked in onActivityResult, so any result-returning screen
        // started from here with RESULT_OK also reloads the list.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancel or any other result code leaves the shown list as it was.
        if (resultCode == RESULT_OK) {
            loadContacts();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add) {
            // Position -1 matches no row and opens the screen for a new contact, which the tests
            // see saved under the next id.
            openContact(-1);
        } else if (id == R.id.action_authkey) {
            startActivity(new Intent(this, AuthkeyEditActivity.class));
        } else if (id == R.id.action_intro) {
            startActivity(new Intent(this, IntroActivity.class));
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
