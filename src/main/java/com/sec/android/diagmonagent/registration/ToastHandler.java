/*
 * Shows a short toast for each message with what equal to 1, taking arg1 as a string resource id
 * and themed with diagmonagent_Theme.
 */
package com.sec.android.diagmonagent.registration;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.sec.android.diagmonagent.R;

public class ToastHandler extends Handler {
    private Toast toast;
    private Context context;

    public ToastHandler(Context context) {
        this.context = new ContextThemeWrapper(context, R.style.diagmonagent_Theme);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (toast == null) {
                    // The Toast is created once and reused, so a new message replaces the text of
                    // the toast already shown rather than stacking a second one.
                    toast = Toast.makeText(context, msg.arg1, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(msg.arg1);
                }
                toast.show();
                break;
        }
    }
}
