/*
 * Turns a spinner selection into an APN type string stored as the authType setting; clearing the
 * selection changes nothing.
 */
package com.syvivo.ui;

import android.view.View;
import android.widget.AdapterView;

class NetProfileSpinnerListener implements AdapterView.OnItemSelectedListener
{
    final XUINetProfileActivity activity;
    
    NetProfileSpinnerListener(final XUINetProfileActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        String apnType = null;
        // Position 0 gives "*" and 1 gives "default"; every other position, for example 2, gives
        // "mms".
        if (position == 0) {
            apnType = "*";
        }
        else if (position == 1) {
            apnType = "default";
        }
        else {
            apnType = "mms";
        }
        // Writes into the shared static settings, not into this activity.
        XUIMainActivity.settings.authType = apnType;
    }
    
    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }
}
