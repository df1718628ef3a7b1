package com.syvivo.ui;

import android.widget.RadioGroup;

import com.syvivo.eng.core.IndexedBuffer;

class DialogRadioListener implements RadioGroup.OnCheckedChangeListener {
    final XUIDialogActivity activity;

    DialogRadioListener(XUIDialogActivity uiDialogActivity) {
        this.activity = uiDialogActivity;
    }

    /**
     * Stores checkedId + 1 as the selected item of uicResult, an IndexedBuffer. For example, id 0 is
     * stored as 1 and a cleared group (-1) as 0.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        ((IndexedBuffer) XUIDialogActivity.uicResult).selectedItem = checkedId+1;
    }

}
