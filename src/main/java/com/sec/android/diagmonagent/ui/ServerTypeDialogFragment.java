/*
 * Dialog fragment offering a single-choice list of server names, preselected from the activity's
 * static selectedServer. Tapping an item updates that static, OK persists it and resets
 * registrations, and Cancel only calls onStart.
 */
package com.sec.android.diagmonagent.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.sec.android.diagmonagent.R;

public class ServerTypeDialogFragment extends DialogFragment {
    
    public static ServerTypeDialogFragment newInstance() {
        ServerTypeDialogFragment frag = new ServerTypeDialogFragment();
        Bundle bundle = new Bundle();
        frag.setArguments(bundle);
        return frag;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        builder.setTitle(getString(R.string.STR_Diagmon_SelectServerType));
        // The checked item is read from the static when the dialog is built, so a choice tapped
        // and then cancelled stays checked the next time the dialog is built.
        builder.setSingleChoiceItems(DiagMonTestActivity.serverNames,
                DiagMonTestActivity.selectedServer, new ServerTypeClickListener(this));
        builder.setPositiveButton(R.string.WSS_STR_COMMON_OK,
                new ConfirmResetListener(this));
        builder.setNegativeButton(R.string.WSS_STR_COMMON_Cancel,
                new CancelClickListener(this));
        
        return builder.create();
    }
    
}
