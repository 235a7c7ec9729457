/*
 * Lets the user enter an authkey and stores it in the app's default shared preferences under
 * "pref_authkey", also setting "pref_enable_checkbox" to true. doSave is the save button's handler
 * and depends on onCreate having set the editor and the text field. Empty input shows a toast and
 * keeps the screen open.
 */
package com.seldato.pointly;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Activity to edit authkey
 */
public class AuthkeyEditActivity extends Activity {

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    EditText txtAuthkey;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authkey_edit);

        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        editor =sharedPreferences.edit();
        txtAuthkey= (EditText) findViewById(R.id.authkey_edit);
    }

    public void doSave(View view){
        String authKey = txtAuthkey.getText().toString();
        if(authKey==null || authKey.length()==0){
            Toast.makeText(this,"Invalid phrase, try again!",Toast.LENGTH_SHORT).show();
        }else {
            editor.putString("pref_authkey", authKey);
            editor.putBoolean("pref_enable_checkbox",true);
            // commit writes before finish, so the caller sees the stored key as soon as it gets
            // RESULT_OK.
            editor.commit();
            setResult(RESULT_OK);
            finish();
        }
    }

}
