/*
 * Edits one contact, stored as Gson JSON in the contacts preferences file under the contact's id.
 * onCreate loads every stored contact into contactList through Utility.mapSPToList. The "position"
 * extra picks an existing contact to fill the form; -1 starts a new contact whose id is the key
 * that call returns. doSave, doDelete and doCancel end the screen, and doShowContacts fills the
 * name and number from the device contact picker. The switch hides the authkey field while on, and
 * a contact saved with it on gets an empty pass.
 */
package com.seldato.pointly;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.List;

public class ContactDetailActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    Gson gson;
    EditText txtName,txtNumber, txtAuthKey;
    Switch aSwitch;
    Spinner spinner;
    /**
     * Defaults to 0, so a missing "position" extra opens the first stored contact rather than a
     * new one.
     */
    int position=0;
    /**
     * Stays null when position is neither a valid index nor -1, for example position 5 with three
     * stored contacts.
     */
    String id=null;
    List<Contact> contactList=new ArrayList<Contact>();

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        gson=new Gson();
        sharedPreferences=this.getSharedPreferences(MainActivity.CONTACTS_SHARED_PREF,Context.MODE_PRIVATE);
        editor =sharedPreferences.edit();
        position=getIntent().getIntExtra("position",position);
        txtName = (EditText) findViewById(R.id.contact_edit_name);
        txtNumber = (EditText) findViewById(R.id.contact_edit_number);
        txtAuthKey = (EditText) findViewById(R.id.authkey_edit);
        aSwitch = (Switch) findViewById(R.id.switch1);
        aSwitch.setOnCheckedChangeListener(this);
        spinner = (Spinner) findViewById(R.id.spinnerDeviceType);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.deviceTypes,android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Fills contactList from the preferences and returns a key, which becomes the id only on
        // the new-contact path below.
        String nextKey=Utility.mapSPToList(sharedPreferences,contactList);
        //position>-1 for edit, else, its going to be new item
        if(contactList.size()>position && position>=0) {
            // For example, position 2 with three stored contacts loads the third one and keeps its
            // id, so saving overwrites that same entry.
            Contact contact = contactList.get(position);
            txtName.setText(contact.getName());
            txtNumber.setText(contact.getNumber());
            id=contact.getId();
            //setting existing
            if(contact.getFriendPass()!=null && contact.getFriendPass().length()>0) {
                //if authkey exists, set it
                aSwitch.setChecked(false);
                // setChecked fires onCheckedChanged only when the state actually changes, so the
                // visibility is also set directly here.
                txtAuthKey.setVisibility(View.VISIBLE);
                txtAuthKey.setText(contact.getFriendPass());
            }
            else {
                aSwitch.setChecked(true);
                //else hide it
                txtAuthKey.setVisibility(View.INVISIBLE);
            }
            // The device type is stored as the spinner index in the deviceTypes array, so the
            // stored value and the array order must match.
            spinner.setSelection(contact.getDeviceType());
        }else if(position==-1){
            //set new key as ID
            id=nextKey;
        }
    }

    public void doCancel(View view){
        finish();
    }


    public void doSave(View view){
            String rawPhoneNumber = txtNumber.getText().toString();

            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // Numbers without a country code are parsed against the device locale's country. Input
            // that cannot be parsed is not saved, and the screen stays open.
            Phonenumber.PhoneNumber phoneNumber;
            try {
                phoneNumber = phoneUtil.parse(rawPhoneNumber, getResources().getConfiguration().locale.getCountry());
            } catch (NumberParseException e) {
                Toast.makeText(this, "Can't read this phone number", Toast.LENGTH_SHORT).show();
                return;
            }
            // INTERNATIONAL format adds the country calling code, so a local number typed on the
            // device is stored with its "+" prefix.
            String formattedPhoneNumber = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);


            // Saving always marks the contact enabled; the pass is the field text only while the
            // switch is off, otherwise an empty string.
            Contact c = new Contact(id, txtName.getText().toString(), formattedPhoneNumber, true, aSwitch.isChecked()?"" :txtAuthKey.getText().toString(), spinner.getSelectedItemPosition());
            // Writing under the same id replaces the earlier JSON for that contact instead of
            // adding a second entry.
            editor.putString(id, gson.toJson(c));
            editor.apply();
            editor.commit();
            setResult(RESULT_OK);
            finish();

    }

    public void doDelete(View v){
        // Removes only the entry under this id; a new contact that was never saved has no entry to
        // remove.
        editor.remove(id);
        editor.apply();
        editor.commit();
        setResult(RESULT_OK);
        finish();
    }
    public void doShowContacts(View v){
        // Request code 0 here is the one onActivityResult matches below.
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(contactPickerIntent, 0);
    }
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        switch (reqCode) {
            case (0) :
                // RESULT_CANCELED arrives when the user leaves the picker without choosing a
                // number.
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "No phone number found", Toast.LENGTH_SHORT).show();
                } else {

                    // The returned Uri names the chosen phone row; a null projection returns every
                    // column, and only the first row is read.
                    Uri contactData = data.getData();
                    Cursor c = getContentResolver().query(contactData, null, null, null, null);
                    c.moveToFirst();

                    int column = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    String number = c.getString(column);

                    int columnName = c.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
                    String name = c.getString(columnName);
                    c.close();
                    txtName.setText(name);
                    txtNumber.setText(number);
                }

                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means no separate pass for this contact, which doSave turns into an empty friend
        // pass.
        if(isChecked){
            txtAuthKey.setVisibility(View.INVISIBLE);
        }else{
            txtAuthKey.setVisibility(View.VISIBLE);
        }
    }
}
