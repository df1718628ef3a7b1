/*
 * Host activity that places DiagMonPreferenceFragment as its whole content and refreshes its
 * summaries on each resume. Its static fields are shared with the server dialog: serverNames feeds
 * the list and selectedServer holds the picked index. Static helpers unregister and then clear
 * log-agreement data, either for all services or for one.
 */
package com.sec.android.diagmonagent.ui;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import unnamed.LogAgreementClient;

public class DiagMonTestActivity extends PreferenceActivity {
    
    static String[] serverNames = {"Developer server", "Staging server", "Production server"};
    /**
     * Default 2 preselects Production server; the index follows serverNames order and the
     * fragment's summary mapping.
     */
    static int selectedServer = 2;
    private DiagMonPreferenceFragment preferenceFragment = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        preferenceFragment = new DiagMonPreferenceFragment();
        preferenceFragment.setActivity(this);
        
        // Prepare fragment
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(android.R.id.content, preferenceFragment);
        transaction.commit();
    }
    
    @Override
    protected void onResume() {
        // Refreshes on every return to the screen, in addition to the fragment's periodic task.
        preferenceFragment.updateSummaries();
        super.onResume();
    }
    
    protected static void clearAllRegistrations(Context context) {
        LogAgreementClient.unregisterAll(context);
        LogAgreementClient.clearAll(context);
    }
    
    protected static void clearRegistration(Context context, String serviceId) {
        LogAgreementClient.unregister(context, serviceId);
        LogAgreementClient.clear(context, serviceId);
    }
    
    protected void setSelectedServer(int index) {
        DiagMonTestActivity.selectedServer = index;
    }

}
