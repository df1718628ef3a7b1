/*
 * Shows toast text on the handler's thread. Message what 1 carries the text in obj and the
 * duration in arg1. One static Toast kept in XDMService is created lazily and then reused, so each
 * new message replaces the text already showing.
 */
package com.syvivo;

import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.sec.android.diagmonagent.R;

import unnamed.FotaLog;

class ToastHandler implements Handler.Callback {
   final XDMService service;
   
   ToastHandler(XDMService service) {
      this.service = service;
   }
   
   public boolean handleMessage(Message msg) {
      try {
         String sTextMessage = (String) msg.obj;
		 int duration = msg.arg1;
         switch (msg.what) {
            case 1:
               if (XDMService.toast == null) {
                  // The duration is fixed only when the Toast is first created; arg1 from later
                  // messages is not applied to the reused toast.
                  XDMService.toast = Toast.makeText(new ContextThemeWrapper(XDMService.appContext, R.style.Wssyncmldm_Theme), null,duration);
               }

               XDMService.toast.setText(sTextMessage);
               XDMService.toast.show();
               break;
            default:
               FotaLog.TAG.verbose("Don\'t know msg.what..");
         }

         // Drops any still-queued messages with the same what, so a burst of pending toasts
         // collapses after one is shown.
         XDMService.toastHandler.removeMessages(msg.what);
      } catch (Exception e) {
         FotaLog.TAG.printLine(e.toString());
      }

      return false;
   }
}
