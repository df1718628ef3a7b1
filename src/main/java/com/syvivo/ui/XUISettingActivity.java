/*
 * Hosts the settings preference fragment and keeps shared state in static fields that the fragment
 * and its dialogs read and write. The static helpers set preference titles from that state and
 * open the profile or network editor for the selected profile index.
 */
package com.syvivo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.syvivo.db.file.XDBNetworkProfileList;
import com.syvivo.db.file.XDBProfileInfo;

public class XUISettingActivity extends PreferenceActivity {

    /**
     * These statics are shared with the preference fragment and its dialogs; they are only usable
     * after onCreate has run at least once, and those that hold the screen only until its onDestroy.
     */
    static Context context;
    static XDBProfileInfo profileInfo;
    static PreferenceScreen profileScreen;
    static PreferenceScreen connectionScreen;
    static ProfileChoiceDialogFragment profileDialog;
    static String[] titles = null;
    static PreferenceScreen listScreen = null;
    static XDBNetworkProfileList networkProfileList;
    static int selectedIndex = 0;
    private static Activity activity;
    /**
     * Requires titles to be set and selectedIndex to be a valid position in it.
     */
    static void updateProfileTitle(){
        profileScreen.setTitle(titles[selectedIndex]);
    }
    static void updateConnectionTitle(){
        // Shows the connection address, or Unknown when the address is null or empty.
        String szCurrConnection = networkProfileList.CConRef.CNAP.szAddr;
        if( szCurrConnection == null || szCurrConnection.isEmpty() )
            szCurrConnection = "Unknown";
        connectionScreen.setTitle(szCurrConnection);
    }

    static void openProfileEditor(){
        // Both editors receive selectedIndex as their profileIndex extra and are started from the
        // stored activity, so they depend on onCreate having run.
        Intent intent = new Intent(context, XUIProfileActivity.class );
        intent.putExtra("profileIndex", selectedIndex);
        activity.startActivity(intent);
    }
    static void openNetworkProfileEditor(){
        Intent intent = new Intent(context, XUINetProfileActivity.class );
        intent.putExtra("profileIndex", selectedIndex);
        activity.startActivity(intent);
    }
    static AlertDialog dialog = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the fragment is added, so the fragment's code can reach this activity through
        // the statics.
        context = this;
        activity = this;

        android.app.FragmentManager mFragmentManager = getFragmentManager();
        android.app.FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        com.syvivo.ui.SettingPreferenceFragment mPrefsFragment = new SettingPreferenceFragment();

        mFragmentTransaction.replace(android.R.id.content, mPrefsFragment);
        mFragmentTransaction.commit();

        // Drops any dialog still held from an earlier settings screen.
        dialog = null;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The statics that hold this screen or its views are released, unless a newer settings
        // screen has already set them.
        if (activity == this) {
            context = null;
            activity = null;
            listScreen = null;
            profileScreen = null;
            connectionScreen = null;
            dialog = null;
        }
    }
}
