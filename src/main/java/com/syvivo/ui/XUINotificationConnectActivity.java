/*
 * Acts as a screen with no layout that reads a numeric code from the intent action, performs one
 * short action and finishes inside onCreate. Code 3 shows an uploading-log toast for the active
 * diagnostic service, code 7 sends DM message 153, and any other code does nothing.
 */
package com.syvivo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.syvivo.XDMService;
import com.syvivo.db.file.XDB;
import com.syvivo.db.file.XDBDiagMon;
import com.syvivo.db.file.XDBDiagMonFunction;
import com.syvivo.interfaces.XDMInterface;
import com.sec.android.diagmonagent.DiagMonAgentApplication;
import com.sec.android.diagmonagent.R;

import unnamed.LogAgreementClient;

public class XUINotificationConnectActivity extends Activity implements XDMInterface {
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // The action must be a decimal string; a null or non-numeric action makes Integer.valueOf
        // throw NumberFormatException before finish is reached.
        Integer indicatorState = Integer.valueOf(i.getAction());

        switch(indicatorState){
            case 3:
                String ServiceId = null;
                String Message = null;
                // Init type 2 takes the service ID from XDB; any other type takes the one
                // registered for the active function.
                if((XDBDiagMonFunction.getInitType(XDBDiagMon.getActiveFunction()) == 2)) {
                    ServiceId = XDB.getServiceID();
                }
                else {
                    ServiceId = XDBDiagMonFunction.getServiceID(XDBDiagMon.getActiveFunction());
                }

                // One fixed service ID gets its own message; every other ID gets the common format
                // string with the service name filled in, so a format "Uploading %s" with name N
                // becomes "Uploading N".
                if("x6g1q14r75".equals(ServiceId) == true){
                    Message = DiagMonAgentApplication.getContext().getString(R.string.WSS_RSR_STR_DIAGMON_FOTA_Uploading_Log);
                    XDMService.showToast(DiagMonAgentApplication.getContext(), Message, Toast.LENGTH_SHORT);
                }
                else{
                    String messageFormat = DiagMonAgentApplication.getContext().getString(R.string.WSS_RSR_STR_DIAGMON_COMMON_Uploading_Log);
                    String ServiceName = LogAgreementClient.getServiceName(DiagMonAgentApplication.getContext(), ServiceId);
                    Message = String.format(messageFormat, ServiceName);
                    XDMService.showToast(DiagMonAgentApplication.getContext(), Message, Toast.LENGTH_SHORT);
                }
                break;
            case 7:
                XDMService.sendDmMessage(153);
                break;

            default:
                break;
        }
        // Runs after every code, handled or not, so the activity does not stay open.
        finish();
    }


}
