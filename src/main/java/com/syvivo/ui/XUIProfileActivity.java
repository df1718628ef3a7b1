/*
 * Edits one stored profile, chosen by the profileIndex intent extra. onCreate reads the index,
 * onStart loads the profile from XDB and fills the text fields and the two auth-type spinners, and
 * saveProfile normalizes the server URL and writes the profile back. The SAVE menu item and the
 * back key both save and then close the screen; revert closes it without saving. The network-edit
 * menu item shows a confirmation dialog, and openNetworkProfile hands the same index to
 * XUINetProfileActivity and closes this screen.
 */
package com.syvivo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.syvivo.XDMService;
import com.syvivo.db.file.XDB;
import com.syvivo.db.file.XDBProfileInfo;
import com.syvivo.db.file.XDBUrlInfo;
import com.syvivo.interfaces.XDMInterface;
import com.sec.android.diagmonagent.R;

import unnamed.UrlParser;

public class XUIProfileActivity extends Activity implements XDMInterface
{
    /**
     * Static, so it is shared by every instance; each onCreate overwrites it with the incoming
     * extra, which defaults to 0.
     */
    private static int profileIndex = 0;

    /**
     * Loaded in onStart and written back by saveProfile; it is null until the first onStart, which
     * onStart uses to detect its first run.
     */
    XDBProfileInfo profileInfo;

    /**
     * This screen is finished after the network editor starts, so leaving that editor does not
     * return here.
     */
    final void openNetworkProfile()
    {
        Intent intent = new Intent(this,XUINetProfileActivity.class);
        intent.putExtra("profileIndex", profileIndex);
        startActivity(intent);
        finish();
    }

    /** Implement to create Dialog **/
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog result = null;
        switch (id)
        {
            // Dialog 1 asks for confirmation about the network profile edit; each of its three
            // listeners receives this activity.
            case 1:
                result = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setTitle("NETWORK PROFILE EDIT")
                        .setMessage("Do you want Save and Close Profile info ?")
                    .setOnCancelListener( new ProfileCancelListener(this))
                    .setPositiveButton( R.string.WSS_STR_COMMON_Yes , new ProfileResetListener(this))
                    .setNegativeButton( R.string.WSS_STR_COMMON_Cancel , new ProfileClickListener(this))
                    .create();
                break;
            default:
                result = super.onCreateDialog(id);
                break;
        }
        return result;
    }

    /** Implement for menu item selected **/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The item ids match those added in onCreateOptionsMenu: 0 saves and closes, 1 closes
        // without saving, and 2 opens confirmation dialog 1.
        switch (item.getItemId())
        {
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
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Adds the save, revert and network edit menu items **/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem menuItem1 = menu.add(0, 0, 0, "SAVE");
        {
            menuItem1.setIcon(android.R.drawable.ic_menu_save);
        }
        MenuItem menuItem2 = menu.add(0, 1, 0, "revert");
        {
            menuItem2.setIcon(android.R.drawable.ic_menu_revert);
        }
        MenuItem menuItem3 = menu.add(0, 2, 0, "Edit Network Info");
        {
            menuItem3.setIcon(android.R.drawable.ic_menu_edit);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart(){
        super.onStart();

        // The field watchers are added on the first start only, so returning to the screen does
        // not stack a second set on each field.
        boolean firstStart = profileInfo == null;

        // Reloaded on every start, so the fields show the stored values each time the screen comes
        // back.
        profileInfo = XDB.getProfile(profileIndex);

        TextView name = (TextView) this.findViewById(R.id.ProfileText0);
        name.setText(profileInfo.szProfileName); //Name


        EditText setText = (EditText) this.findViewById(R.id.ProfileEdit1);
        setText.setText(profileInfo.szProfileName);
        if (firstStart)
            setText.addTextChangedListener(new NameTextWatcher(this));

        setText = (EditText) this.findViewById(R.id.ProfileEdit2);
        setText.setText(profileInfo.szServerUrl);
        if (firstStart)
            setText.addTextChangedListener(new ServerUrlTextWatcher(this));


        setText = (EditText) this.findViewById(R.id.ProfileEdit3);
        setText.setText(profileInfo.szServerID);
        if (firstStart)
            setText.addTextChangedListener(new ServerIdTextWatcher(this));

        setText = (EditText)this.findViewById(R.id.ProfileEdit4);
        setText.setText(profileInfo.szServerPwd);
        if (firstStart)
            setText.addTextChangedListener(new ServerPwdTextWatcher(this));


        setText = (EditText)this.findViewById(R.id.ProfileEdit5);
        setText.setText(profileInfo.szUserName);
        if (firstStart)
            setText.addTextChangedListener( new UserNameTextWatcher(this));

        setText = (EditText)this.findViewById(R.id.ProfileEdit6);
        setText.setText(profileInfo.szPassword);
        if (firstStart)
            setText.addTextChangedListener(new PasswordTextWatcher(this));


        Spinner spinnerSettings = (Spinner)this.findViewById(R.id.spinner7);
        int nAuthType = profileInfo.nAuthType;
        ArrayAdapter<CharSequence> authTypeAdapter = ArrayAdapter.createFromResource(this,R.array.Auth_Type,
            android.R.layout.simple_spinner_item);
        authTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerSettings.setAdapter(authTypeAdapter);
        // The spinner position is the stored type plus one; for example, a stored type of 0
        // selects position 1 and -1 selects position 0.
        spinnerSettings.setSelection(nAuthType+1);

        // setOnItemSelectedListener replaces any earlier listener, so unlike the text watchers it
        // needs no first-start guard.
        spinnerSettings.setOnItemSelectedListener(new ProfileSpinnerListener(this));


        spinnerSettings = (Spinner)this.findViewById(R.id.spinner8);
        int nServerAuthType = profileInfo.nServerAuthType;
        ArrayAdapter<CharSequence> serverAuthTypeAdapter = ArrayAdapter.createFromResource(this,R.array.Auth_Type,
            android.R.layout.simple_spinner_item);
        serverAuthTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerSettings.setAdapter(serverAuthTypeAdapter);
        spinnerSettings.setSelection(nServerAuthType+1);

        spinnerSettings.setOnItemSelectedListener(new AuthTypeItemSelectedListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xdmui_profile);
        Intent intent = getIntent();
        profileIndex = intent.getIntExtra("profileIndex",0);
    }

    protected void saveProfile(){
        // Makes this index the current profile before the save below.
        XDB.setProfileIndex(profileIndex);
        // The entered URL is parsed; its normalized form replaces szServerUrl, and its address,
        // port and protocol fill the server fields.
        XDBUrlInfo urlInfo = UrlParser.parse(profileInfo.szServerUrl);
        String szAddress = urlInfo.szAddress; //IP URL
        int    nPort = urlInfo.nPort;
        String szProtocol = urlInfo.szProtocol;
        profileInfo.szServerUrl = urlInfo.szURL;

        profileInfo.szServerIP = szAddress;
        profileInfo.nServerPort = nPort;
        profileInfo.szProtocol = szProtocol;

        // The _Org copies are taken after normalization, so they hold the same values that were
        // just written.
        profileInfo.szServerUrl_Org = profileInfo.szServerUrl;
        profileInfo.szServerIP_Org = profileInfo.szServerIP;
        profileInfo.nServerPort_Org = profileInfo.nServerPort;
        profileInfo.szProtocol_Org = profileInfo.szProtocol;

        XDB.saveCurrentProfile(profileInfo);

        XDMService.showToast(this,"Saved",0);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Back saves and closes the screen before the default key handling runs.
        switch ( event.getKeyCode() )
        {
            case KeyEvent.KEYCODE_BACK:
                saveProfile();
                finish();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }



}
