/*
 * Lets the user view and edit the network connection reference (NAP address, proxy and PAP
 * credentials) and write it back to XDB. onCreate closes the screen at once when no network entry
 * with id 1 exists. Otherwise onStart loads the stored connection reference into a fresh static
 * profile and fills the edit fields and two spinners, the spinners from XUIMainActivity.settings;
 * it then attaches watchers and listeners that each receive this activity. saveProfile derives the
 * proxy flag from the proxy address and stores the reference. The SAVE menu item and the back key
 * both save before closing, while Revert closes without saving.
 */
package com.syvivo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syvivo.XDMService;
import com.syvivo.db.file.XDB;
import com.syvivo.db.file.XDBNetworkProfileList;
import com.sec.android.diagmonagent.R;

import unnamed.DmAgentDatabase;

public class XUINetProfileActivity extends Activity {
    /**
     * Taken from the launching intent's "profileIndex" extra (0 when absent) and forwarded to
     * XUIProfileActivity by openProfileEditor.
     */
    private static int profileIndex = 0;
    static int selectedIndex = 0;
    /**
     * Static and rebuilt on every onStart from XDB.getInfoConRef(), so edits not saved before the
     * activity restarts are replaced by the stored values.
     */
    static XDBNetworkProfileList profile;

    private static boolean editing = false;

    static public boolean isEditing(){
        return editing;
    }

    static public void setEditing(int data){

        // Only 0 clears the flag; any other value, negative ones included, sets it.
        if( data == 0 )
        {
            editing = false;
        }
        else
        {
            editing = true;
        }
    }

    final void openProfileEditor() {
        Intent intent = new Intent(this, XUIProfileActivity.class);
        intent.putExtra("profileIndex", profileIndex);
        startActivity(intent);
        // This screen finishes after starting the editor, so leaving the editor does not return
        // here.
        finish();
    }





    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            // Id 1 is the save-and-close confirmation opened from the Edit Profile Info menu item;
            // its button and cancel handling live in listener classes that each get this activity.
            case 1:
                dialog = new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setTitle("PROFILE EDIT")
                        .setMessage("Do you want Save and Close Network info ?")
                        .setOnCancelListener(new NetProfileCancelListener(this))
                        .setPositiveButton(R.string.WSS_STR_COMMON_Yes,new NetProfileSaveClickListener(this))
                        .setNegativeButton(R.string.WSS_STR_COMMON_Cancel, new NetProfileOkListener(this))
                        .create();

                break;
            default:
                // Any other id goes to the framework default, which returns null.
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Ids match onCreateOptionsMenu: 0 saves then closes, 1 closes without saving, 2 asks
            // through dialog 1.
            case 0:
                saveProfile();
                finish();
                break;
            case 1:
                finish();
                break;
            case 2:
                showDialog(1);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0,0, 0, "SAVE").setIcon(android.R.drawable.ic_menu_save);
        menu.add(0,1, 0, "Revert").setIcon(android.R.drawable.ic_menu_revert);
        menu.add(0,2, 0, "Edit Profile Info").setIcon(android.R.drawable.ic_menu_edit);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.xdmui_netprofile);
        profileIndex = getIntent().getIntExtra("profileIndex",0);
        // Set directly rather than through setEditing, so the flag is true from creation on.
        editing = true;

        // Calling finish() inside onCreate makes Android skip onStart and go to onDestroy, so the
        // field setup in onStart never runs without a network entry for id 1.
        if( !DmAgentDatabase.networkExists(1L) ) {
            XDMService.showToast(this, "Please Setting APN", Toast.LENGTH_SHORT);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        int spinnerPosition = 0;
        profile = new XDBNetworkProfileList();
        profile.szConRefName = "NetWork Info";

        profile.CConRef = XDB.getInfoConRef();

        // The NAP address only goes to a TextView, so this screen cannot edit it.
        String address = profile.CConRef.CNAP.szAddr;
        TextView textViewElement = (TextView)findViewById(R.id.NProfileText0);
        textViewElement.setText(address);

        EditText editText1 = (EditText)findViewById(R.id.NProfileEdit1);
        editText1.setText(profile.CConRef.CNAP.szNetworkProfileName);
        // Each watcher is attached after setText, so filling in the stored value does not trigger
        // it.
        editText1.addTextChangedListener(new ProfileNameWatcher(this));

        EditText editText2 = (EditText)findViewById(R.id.NProfileEdit2);
        editText2.setText(profile.CConRef.CPX.szAddr);
        editText2.addTextChangedListener(new ProxyAddressWatcher(this));

        EditText editText3 = (EditText)findViewById(R.id.NProfileEdit3);
        // The integer port is shown as text; a port of 8080 appears as "8080".
        editText3.setText(String.valueOf(profile.CConRef.CPX.nPortNbr));
        editText3.addTextChangedListener(new ProxyPortWatcher(this));

        EditText editText4 = (EditText)findViewById(R.id.NProfileEdit4);
        editText4.setText(profile.CConRef.CNAP.CAuth.szPAP_ID);
        editText4.addTextChangedListener(new PapIdWatcher(this));

        EditText editText5 = (EditText)findViewById(R.id.NProfileEdit5);
        editText5.setText(profile.CConRef.CNAP.CAuth.szPAP_Secret);
        editText5.addTextChangedListener(new PapSecretWatcher(this));

        Spinner spinner = (Spinner)findViewById(R.id.Spinner01);

        // Empty or null authType gives position -1; otherwise "*" maps to 0, "default" to 1 and
        // any other text to 2, all compared case-sensitively.
        if(TextUtils.isEmpty(XUIMainActivity.settings.authType))
        {
            spinnerPosition = -1;
        }
        else
        {
            if( "*".compareTo(XUIMainActivity.settings.authType) == 0 )
            {
                spinnerPosition =0;
            }
            else if( "default".compareTo(XUIMainActivity.settings.authType) == 0 )
            {
                spinnerPosition = 1;
            }
            else
            {
                spinnerPosition = 2;
            }
        }

        // Spinner01 uses the Apn_type string array, which the position chosen above indexes into.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.Apn_type, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(spinnerPosition);
        spinner.setOnItemSelectedListener(new NetProfileSpinnerListener(this));

        Spinner spinner1 = (Spinner)findViewById(R.id.Spinner02);

        // apnId is treated as 1-based: empty gives 0, and setSelection below subtracts 1, so "3"
        // selects index 2 and an empty value gives -1; text that is not a decimal integer makes
        // Integer.parseInt throw NumberFormatException.
        if(TextUtils.isEmpty(XUIMainActivity.settings.apnId))
        {
            spinnerPosition = 0;
        }
        else
        {
            spinnerPosition = Integer.parseInt(XUIMainActivity.settings.apnId);
        }

        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, R.array.Authentification_type, android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(adapter1);
        spinner1.setSelection(spinnerPosition-1);
        spinner1.setOnItemSelectedListener(new NetProfileItemSelectedListener(this));
    }

    protected void saveProfile(){
        if( "0.0.0.0".compareTo(profile.CConRef.CPX.szAddr) == 0 ) {
            profile.CConRef.bProxyUse = false;
        }
        else {
            profile.CConRef.bProxyUse = true;
        }

        // Writes the whole connection reference, with the proxy flag just set, back to XDB.
        XDB.applyConRef(profile.CConRef);
        XDMService.showToast(this, "Saved", Toast.LENGTH_SHORT);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Switches on the event's key code rather than the keyCode argument; back saves before
        // finishing, so leaving with back always keeps the edits.
        switch(event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                saveProfile();
                finish();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }
}
