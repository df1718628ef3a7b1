package com.syvivo.ui;

import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.syvivo.db.file.XDB;
import com.syvivo.db.file.XDBNetworkProfileList;
import com.sec.android.diagmonagent.R;

public class SettingPreferenceFragment extends  PreferenceFragment {
    
     /**
      * Reloads everything from the database into XUISettingActivity's static fields, replacing
      * that state on every build.
      */
     private PreferenceScreen buildPreferenceScreen() {
                 
         XUISettingActivity.currentProfile = XDB.getCurrentProfile();
         XUISettingActivity.netProfileList = new XDBNetworkProfileList();
         XUISettingActivity.netProfileList.szConRefName = "NetWork Info";
         XUISettingActivity.netProfileList.CConRef = XDB.getInfoConRef();
         // The current profile and the list share the same CConRef object.
         XUISettingActivity.currentProfile.CconRef = XUISettingActivity.netProfileList.CConRef;       
         XUISettingActivity.profileNames = XDB.getProfileNames();
         XUISettingActivity.profileIndex = XDB.getProfileIndex();

         // Items are added in display order: DM title, profile category, DM screen, network
         // category, network screen.
         XUISettingActivity.rootScreen = getPreferenceManager().createPreferenceScreen(XUISettingActivity.context);
         PreferenceCategory dmcat = new PreferenceCategory(XUISettingActivity.context);
         dmcat.setTitle(getString(R.string.WSS_STR_TITLE_DM_DIAGMON) + " " + getString(R.string.WSS_STR_MENU_SettingDM));
         XUISettingActivity.rootScreen.addPreference(dmcat);
         PreferenceCategory profcat = new PreferenceCategory(XUISettingActivity.context);
         profcat.setTitle(R.string.WSS_STR_MENU_ProfileName);
         XUISettingActivity.rootScreen.addPreference(profcat);
         XUISettingActivity.dmScreen = getPreferenceManager().createPreferenceScreen(XUISettingActivity.context);
         XUISettingActivity.dmScreen.setKey("screen_preference");
         XUISettingActivity.initSettingItems();
         XUISettingActivity.rootScreen.addPreference(XUISettingActivity.dmScreen);
         XUISettingActivity.dmScreen.setOnPreferenceClickListener(new SelectProfileClickListener(this));
         
         PreferenceCategory netcat = new PreferenceCategory(XUISettingActivity.context);
         netcat.setTitle(R.string.WSS_STR_MENU_NetworkProfile);
         XUISettingActivity.rootScreen.addPreference(netcat);
         XUISettingActivity.netScreen = getPreferenceManager().createPreferenceScreen(XUISettingActivity.context);
         XUISettingActivity.netScreen.setKey("screen_preferencenet");
         XUISettingActivity.initNetworkItems();
         XUISettingActivity.rootScreen.addPreference(XUISettingActivity.netScreen);
         XUISettingActivity.netScreen.setOnPreferenceClickListener(new SettingPreferenceClickListener(this));
  
         return XUISettingActivity.rootScreen;
     }
      
    // to rebuild the whole screen
    @Override
    public void onResume() {
        super.onResume();
        // Built again on every resume, so changes saved on other screens show here.
        setPreferenceScreen(buildPreferenceScreen());
    }
    
   
}
