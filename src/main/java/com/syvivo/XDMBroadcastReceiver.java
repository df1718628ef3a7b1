/*
 * Refreshes the indicator through XDMServiceController when the system locale changes, and only
 * logs any other action or a null context or intent.
 */
package com.syvivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syvivo.ui.XDMServiceController;

import unnamed.FotaLog;

public class XDMBroadcastReceiver
  extends BroadcastReceiver
{
  public void onReceive(Context context, Intent intent)
  {
    if (context == null) {
      FotaLog.TAG.verbose("context is null");
    }
    else if (intent == null) {
      FotaLog.TAG.verbose("intent is null");
    } 
 else if ("android.intent.action.LOCALE_CHANGED".equals(intent.getAction())) {
      XDMServiceController.refreshIndicator();
    }
    else{
    	FotaLog.TAG.verbose(intent.getAction());}
  }
}
