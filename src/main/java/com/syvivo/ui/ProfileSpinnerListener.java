/*
 * Stores the selected spinner position minus one as the profile's auth type: position 0 becomes -1
 * and position 1 becomes 0. Clearing the selection leaves it unchanged.
 */
package com.syvivo.ui;

import android.view.View;
import android.widget.AdapterView;

class ProfileSpinnerListener implements AdapterView.OnItemSelectedListener
{
    final XUIProfileActivity activity;
    
    ProfileSpinnerListener(final XUIProfileActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        this.activity.profileInfo.nAuthType = position - 1;
    }
    
    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }
}
