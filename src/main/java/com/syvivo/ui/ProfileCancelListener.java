/*
 * Keeps the profile activity but does nothing on cancel, so cancelling only closes the dialog.
 */
package com.syvivo.ui;

import android.content.DialogInterface;

class ProfileCancelListener implements DialogInterface.OnCancelListener
{
    final XUIProfileActivity activity;
    
    ProfileCancelListener(final XUIProfileActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onCancel(final DialogInterface dialog) {
        
    }
}
