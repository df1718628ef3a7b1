/*
 * Rebuilds the settings preference screen on every resume. buildPreferenceScreen reloads the
 * current profile, the network conref and the profile names from XDB into static fields of
 * XUISettingActivity. It then creates a list screen with a DM category, a profile category holding
 * a clickable profile entry, and a network category holding a clickable connection entry. Every
 * preference is created with XUISettingActivity.context, so that field must hold a context before
 * onResume runs.
 */
package com.syvivo.ui;

import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.syvivo.db.file.XDB;
import com.syvivo.db.file.XDBNetworkProfileList;
import com.sec.android.diagmonagent.R;

public class SettingPreferenceFragment extends  PreferenceFragment {
    
     private PreferenceScreen buildPreferenceScreen() {
                 
         // Reloaded on each build, so changes stored in XDB appear after the next resume.
         XUISettingActivity.profileInfo = XDB.getCurrentProfile();
         XUISettingActivity.networkProfileList = new XDBNetworkProfileList();
         XUISettingActivity.networkProfileList.szConRefName = "NetWork Info";
         XUISettingActivity.networkProfileList.CConRef = XDB.getInfoConRef();
         // Copies the network list's conref into the profile so both carry the same value.
         XUISettingActivity.profileInfo.CconRef = XUISettingActivity.networkProfileList.CConRef;       
         XUISettingActivity.titles = XDB.getProfileNames();
         // Seeded from the stored profile index; SettingChoiceListener overwrites it when a choice
         // is clicked.
         XUISettingActivity.selectedIndex = XDB.getProfileIndex();

         XUISettingActivity.listScreen = getPreferenceManager().createPreferenceScreen(XUISettingActivity.context);
         PreferenceCategory dmcat = new PreferenceCategory(XUISettingActivity.context);
         // The title joins two string resources with a single space.
         dmcat.setTitle(getString(R.string.WSS_STR_TITLE_DM_DIAGMON) + " " + getString(R.string.WSS_STR_MENU_SettingDM));
         XUISettingActivity.listScreen.addPreference(dmcat);
         PreferenceCategory profcat = new PreferenceCategory(XUISettingActivity.context);
         profcat.setTitle(R.string.WSS_STR_MENU_ProfileName);
         XUISettingActivity.listScreen.addPreference(profcat);
         XUISettingActivity.profileScreen = getPreferenceManager().createPreferenceScreen(XUISettingActivity.context);
         XUISettingActivity.profileScreen.setKey("screen_preference");
         // Called only after profileScreen has been assigned and keyed.
         XUISettingActivity.updateProfileTitle();
         XUISettingActivity.listScreen.addPreference(XUISettingActivity.profileScreen);
         // A click on the profile entry goes to SelectProfileClickListener, which is given this
         // fragment.
         XUISettingActivity.profileScreen.setOnPreferenceClickListener(new SelectProfileClickListener(this));
         
         PreferenceCategory netcat = new PreferenceCategory(XUISettingActivity.context);
         netcat.setTitle(R.string.WSS_STR_MENU_NetworkProfile);
         XUISettingActivity.listScreen.addPreference(netcat);
         XUISettingActivity.connectionScreen = getPreferenceManager().createPreferenceScreen(XUISettingActivity.context);
         XUISettingActivity.connectionScreen.setKey("screen_preferencenet");
         XUISettingActivity.updateConnectionTitle();
         XUISettingActivity.listScreen.addPreference(XUISettingActivity.connectionScreen);
         // A click on the connection entry goes to SettingPreferenceClickListener; both entries
         // are plain preference screens used as clickable rows.
         XUISettingActivity.connectionScreen.setOnPreferenceClickListener(new SettingPreferenceClickListener(this));
  
         // This is the same object now held in XUISettingActivity.listScreen.
         return XUISettingActivity.listScreen;
     }
      
    // to rebuild the whole screen
    @Override
    public void onResume() {
        super.onResume();
        // Each resume discards the previous hierarchy and its listeners and installs a freshly
        // built one.
        setPreferenceScreen(buildPreferenceScreen());
    }
    
   
}
