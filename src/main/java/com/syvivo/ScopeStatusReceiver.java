/*
 * Listens for the system-scope status broadcast and stores its integer Result extra in the shared
 * static XDMService.scopeStatus, then logs scanning, ok or modified for the values 0, 1 and 2.
 */
package com.syvivo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.FotaLog;

class ScopeStatusReceiver extends BroadcastReceiver {
  final XDMService service;
  
  ScopeStatusReceiver(XDMService service) {
    this.service = service;
  }
  
  public void onReceive(Context context, Intent intent) {
    if ("com.sec.intent.action.SYSSCOPESTATUS".equals(intent.getAction())) {
      FotaLog.TAG.verbose("com.sec.intent.action.SYSSCOPESTATUS");
      FotaLog.TAG.verbose("status  = " + intent.getIntExtra("Result", 0));
      // A missing Result extra defaults to 0, which is logged as still scanning; values outside 0
      // to 2 are stored but not logged.
      XDMService.scopeStatus = intent.getIntExtra("Result", 0);
      if (XDMService.scopeStatus == 0) {
        FotaLog.TAG.printLine("Device is scanning... try later");
      } else if (XDMService.scopeStatus == 1) {
        FotaLog.TAG.printLine("Device is ok");
      } else if (XDMService.scopeStatus == 2) {
        FotaLog.TAG.printLine("Device is modified.");
      } 
    } 
  }
}
