/*
 * Runs the request and reply cycle for prompts that the device-management engine asks the user to
 * answer. handleUicOption takes a UiState request from the static uicOption, obtains a pooled
 * IndexedBuffer reply into the static uicResult, and opens dialog type+104 through showUicDialog.
 * That dialog is built in onCreateDialog, sometimes with a timeout timer. One of the send methods
 * then sets a result code, posts message 21 to DmEngine and returns the buffers to BufferPool.
 * Because both buffers are static, only one request can be in flight, and each send method must
 * run at most once per request. onResume picks what to show from the static dialogId taken from
 * the launching intent's action.
 */
package com.syvivo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvivo.db.file.XDB;
import com.syvivo.db.file.XDBDiagMon;
import com.syvivo.db.file.XDBDiagMonFunction;
import com.syvivo.eng.core.BufferPool;
import com.syvivo.eng.core.DmEngine;
import com.syvivo.eng.core.IndexedBuffer;
import com.syvivo.eng.core.LinkedNode;
import com.syvivo.eng.core.UiState;
import com.syvivo.interfaces.XDMInterface;
import com.syvivo.interfaces.XUICInterface;
import com.sec.android.diagmonagent.DiagMonAgentApplication;
import com.sec.android.diagmonagent.R;

import java.util.Timer;

import unnamed.AppConfig;
import unnamed.FeatureFlags2;
import unnamed.FotaLog;
import unnamed.LogAgreementClient;

/**
 * Implements the two interfaces without overriding anything shown here, so they add no behaviour
 * in this class.
 */
public class XUIDialogActivity extends Activity implements XDMInterface, XUICInterface{
  
    
    /**
     * The pending request, shared across activity instances; handleUicOption, showUicDialog and
     * onCreateDialog all read it, and it is cleared only by handleStateCode and setUicResult.
     */
    public static Object uicOption;
    /**
     * The pooled reply for the pending request, or null once a send method has posted and released
     * it.
     */
    static Object uicResult;
    private ProgressDialog progressDialog;
    private static DialogHelper uploadProgressDialog;
    private ViewGroup.LayoutParams itemLayoutParams = null;
    private String defaultText;
    private String[] choiceItems;
    /**
     * Zero-based preselected radio index, or -1 when nothing is preselected.
     */
    private int selectedIndex;
    /**
     * Per-item preselection flags for the check-box dialog; null means nothing is preselected.
     */
    private boolean[] checkedItems;
    /**
     * Non-null while a timeout is scheduled, which blocks a second one from being scheduled until
     * cancelTimer runs.
     */
    private Timer timer = null;
    /**
     * Text returned by handleStateCode for state 0; the input dialog seeds it with the default
     * text.
     */
    String inputText;
    /**
     * Dialog to open on the next onResume; 0 or less means none.
     */
    public static int dialogId = 0;
    /**
     * The most recently created instance, so the static removeDialogAndFinish can reach it.
     */
    private static Activity activity;


    /**
     * Reads the UiState selected field as the prompt type: 1 to 3 open a dialog as is, 4 and 5
     * first build their item lists, and 6 drives a progress dialog. When create is false, only the
     * reply buffer is prepared.
     */
    protected void handleUicOption(Object option, boolean create) {
        int i;

        if (option != null) 
        {
            UiState tmpUicOption = (UiState) option;
            IndexedBuffer pUicResult = null;
            FotaLog.TAG.verbose("");
            
            // Only types 1 to 5 expect an answer, so only they get a reply buffer. The reply
            // records the type in depth and copies width.
            if(tmpUicOption.selected >= 1 && tmpUicOption.selected <= 5)
            {
                pUicResult = BufferPool.obtain();
                pUicResult.width = tmpUicOption.width;
                pUicResult.depth = tmpUicOption.selected;
                uicResult= pUicResult;
            }
            
            if (create) 
            {
                switch (tmpUicOption.selected) 
                {
                case 1:
                    showUicDialog(1); 
                    break;
                case 2: 
                    showUicDialog(2);  
                    break;
                case 3: 
                    showUicDialog(3); 
                    break;
                case 4:
                    // Takes the first left entries of items, with null or empty ones turned into
                    // "" so the radio labels are never null.
                    choiceItems = new String[tmpUicOption.left];
                    for ( i = 0; i < tmpUicOption.left; i++) 
                    {
                        choiceItems[i] = tmpUicOption.items[i];
                        if (TextUtils.isEmpty(choiceItems[i])) 
                        {
                            choiceItems[i]  = "";
                        }
                    }
                    // The footer holds the preselection as a 1-based number; an offset of 0 or the
                    // text "0" means none.
                    if (tmpUicOption.footer.offset == 0 || "0".compareTo(tmpUicOption.footer.text) == 0) 
                    {
                        selectedIndex = -1;
                    }
                    else
                    {
                        // For example, footer text "3" gives selectedIndex 2, the third radio
                        // button.
                        selectedIndex = Integer.valueOf(tmpUicOption.footer.text).intValue()-1;
                    }
                    showUicDialog(4);  
                    break;
                case 5:
                    choiceItems = new String[tmpUicOption.left];
                    // checkedItems has one flag per item, all false at first. For footer text
                    // "1,3", splitting on runs of non-digits gives "1" and "3", so flags 0 and 2
                    // become true.
                    checkedItems = new boolean[tmpUicOption.left];
                    for ( i = 0; i < tmpUicOption.left; i++) 
                    {
                        choiceItems[i] = tmpUicOption.items[i];
                        if (TextUtils.isEmpty(choiceItems[i])) 
                        {
                            choiceItems[i]  = "";
                        }
                    }
                    if(pUicResult == null) 
                    {
                        FotaLog.TAG.printLine("pUicResult is null");
                        break;
                    }
                    
                    // Item numbers in the footer are 1-based whole numbers, so a match of i
                    // marks item i-1.
                    for(i = 1; i <= tmpUicOption.left; i++)
                    {
                        String str =String.valueOf(i);
                        if (tmpUicOption.footer.offset == 0 || "0".compareTo(tmpUicOption.footer.text) == 0) 
                        {
                            checkedItems = null;
                        }
                        else
                        {
                            if (java.util.Arrays.asList(tmpUicOption.footer.text.split("\\D+")).contains(str)) 
                            {
                                if(checkedItems != null)
                                    checkedItems[i-1] = true;
                            }
                        }
                    }
                    showUicDialog(5);   
                    break;
                case 6: 
                    // In the height field, 0 opens the progress dialog, 2 ends the operation by
                    // returning the request to the pool, and any other value is a progress update.
                    if (tmpUicOption.height == 0) 
                    { 
                        showUicDialog(6); 
                    } 
                    else if(tmpUicOption.height == 2) 
                    {
                        releaseOption(uicOption);
                    }
                    else
                    {
                        // The percentage is computed from the static request, not the parameter.
                        // For example, lastUpdate 512 and timestamp 2048 give 51200 / 2048 = 25,
                        // which fits the dialog's maximum of 100.
                        int num = (int) ( ( (UiState) uicOption).lastUpdate * 100L / ( ( (UiState) uicOption).timestamp));
                        progressDialog.setProgress(num);
                    }
                    break;
                default: 
                    break;
                }
            }
        } 
        else 
        {
            FotaLog.TAG.verbose("uicOption is null");
        }
    }

    /**
     * Maps prompt types 1 to 6 to dialog ids 105 to 110 and optionally starts a timeout. Because
     * showDialog builds a dialog only the first time for an id, the fields it needs must already
     * be set before this call.
     */
    private void showUicDialog(int type) {
        UiState tmpUicOption = (UiState) uicOption;
        int time = 0;
        FotaLog.TAG.verbose("xuiUICPopup type" + type);

        // Both fields hold seconds, and a positive style overrides a positive color. For example,
        // color 30 and style 10 give 10000 ms.
        if (tmpUicOption.color > 0) 
        {
            time = tmpUicOption.color * 1000;// seconds to milliseconds
        }
        if (tmpUicOption.style > 0) 
        {
            time = tmpUicOption.style * 1000;// seconds to milliseconds
        }
        if (timer != null) 
        {
            FotaLog.TAG.verbose("mUicTimer is running or already started!!");
        } 
        else if (time > 0) 
        {
            FotaLog.TAG.verbose("--> display time is :" + time);
            // A daemon Timer, so a pending timeout never keeps the process alive. The task is
            // given the same dialog id that is about to be shown.
            UicTimeoutTask timerTask = new UicTimeoutTask(this,type + 104);
            timer = new Timer(true);
            timer.schedule(timerTask, time);
        }

        // Must be set before showDialog, because the input dialog reads defaultText while it is
        // being built.
        defaultText = tmpUicOption.footer.text; // the default text is in the footer.
        this.showDialog(type + 104);
    }

    /**
     * Clears the field even when no timer exists, so the next showUicDialog can schedule again.
     */
    final void cancelTimer() {
        if(timer != null)
            timer.cancel();
        timer = null ;
    }

    /**
     * Posts result 1 for the pending reply and clears uicResult. It does nothing if no reply is
     * pending, and it leaves uicOption in place.
     */
    final void sendUicResult() {
        IndexedBuffer pUicResult = (IndexedBuffer) uicResult;
        if (pUicResult != null) 
        {
            pUicResult.result = 1;
            // The outgoing message is assembled from the reply before the reply is released,
            // because the release returns it to the pool.
            DmEngine. sendMessage(21, BufferPool.attach(BufferPool.obtain(), pUicResult), null);
            BufferPool.release(pUicResult);
            uicResult = null;
        }
    }

    /**
     * Posts the caller's choice as the result and releases both the reply and the given request.
     * The static uicOption is not cleared here.
     */
    protected void notifyUicResult(Object option, int choice) {
        UiState tmpUicOption = (UiState) option;
        IndexedBuffer pUicResult = (IndexedBuffer) uicResult;

        if (pUicResult != null) 
        {
            pUicResult.result = choice;
            // The payload is built before the releases below, and is sent only after they finish.
            IndexedBuffer payload = BufferPool.attach(BufferPool.obtain(), pUicResult);

            BufferPool.release(pUicResult);
            BufferPool.releaseState(tmpUicOption);
            uicResult = null;

            DmEngine.sendMessage(21, payload, null);
        }
    }

    /**
     * Used for the text-input prompt. It expects a pending reply, because uicResult is used
     * without a null check.
     */
    protected void handleStateCode(Object option, int stateCode) {
        UiState tmpUicOption= (UiState) option;
        IndexedBuffer pUicResult= (IndexedBuffer) uicResult;

        FotaLog.TAG.verbose("StateCode :" + stateCode);
        // Codes 0, 2 and 16 are passed through; any other code is reported as 16.
        switch (stateCode) 
        {
        case 0:
            pUicResult.result = 0;
            // Only a non-empty typed text is appended to the reply's entry chain, so an empty
            // answer sends no entry.
            if (!TextUtils.isEmpty(inputText)) 
            {
                pUicResult.entry= LinkedNode.appendBuffer(pUicResult.entry, inputText);
            }
            break;
        case 2:
            pUicResult.result = 2;
            break;
        case 16:
            pUicResult.result = 16;
            break;
        default:
            pUicResult.result = 16;
            break;
        }

        DmEngine.sendMessage( 21,BufferPool.attach(BufferPool.obtain(), pUicResult), null);
        BufferPool.release(pUicResult);
        uicResult = null;
        BufferPool.releaseState(tmpUicOption);
        uicOption = null;
    }

    /**
     * Used for the choice prompts. State 0 reports the prompt type (4 or 5) as the result; for
     * other types the result keeps its earlier value.
     */
    public void setUicResult(Object option, int stateCode) {
        UiState tmpUicOption = (UiState) option;
        IndexedBuffer pUicResult = (IndexedBuffer) uicResult;

        switch (stateCode) 
        {
        case 0:
            if (tmpUicOption.selected == 4) 
            {
                pUicResult.result = 4;
            } 
            else if (tmpUicOption.selected == 5) 
            {
                pUicResult.result = 5;
            }
            break;
        case 2:
            pUicResult.result = 2;
            break;
        case 16:
            pUicResult.result = 16;
            break;
        default:
            pUicResult.result = 16;
            break;
        }

        // Sends the item count in height along with the selection data that onCreateDialog stored
        // in selectedItem or slots.
        pUicResult.height = tmpUicOption.left;
        DmEngine.sendMessage(21,BufferPool.attach(BufferPool.obtain(), pUicResult),null);
        BufferPool.release(pUicResult);

        BufferPool.releaseState(tmpUicOption);
        uicOption = null;
        uicResult = null;
    }


    /**
     * Returns the request to the pool without clearing uicOption.
     */
    private void releaseOption(Object option) {
        UiState tmpUicOption = (UiState) option;
        BufferPool.releaseState(tmpUicOption);
    }

    /**
     * Indicator 3 marks prompts as active and indicator 1 marks them as idle.
     */
    public static void setUicEnabled(boolean enable) {
        if (enable) 
        {
            XDMServiceController.updateIndicator(3);
        } 
        else 
        {
            XDMServiceController.updateIndicator(1); 
            // Disabling also resets the DialogHelper speed estimate.
            DialogHelper.resetSpeedStats();
        }

    }

    /**
     * Ids 105 to 110 are the prompt dialogs for types 1 to 6 built from the static request, and
     * 153 is the log upload confirmation. Other ids fall back to the Activity default.
     */
    @Override
    protected Dialog onCreateDialog(int id) 
    {
        Dialog dialog;
        switch (id) 
        {
        case 105:
            // A one-button message that shows the request header text.
            dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.WSS_STR_TITLE_UIC)
            .setMessage(((UiState) uicOption).header.text)
            .setPositiveButton(R.string.WSS_STR_COMMON_OK,new DialogRetryClickListener(this))
            .setOnCancelListener(new DialogCancelListener(this))
            .setOnKeyListener(new DialogKeyListener(this))
            .create();

            break;
        case 106:
            // A yes-or-no prompt with separate OK and No listeners.
            dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.WSS_STR_TITLE_UIC)
            .setMessage(((UiState) uicOption).header.text)
            .setPositiveButton(R.string.WSS_STR_COMMON_OK,new DialogExitClickListener2(this))
            .setNegativeButton(R.string.WSS_STR_COMMON_No,new DialogNoClickListener(this))
            .setOnCancelListener(new DialogCancelListener3(this))
            .setOnKeyListener(new MenuKeyDialogListener(this))
            .create();

            break;
        case 107:
            // Inflates a layout with a message and an edit field. The typed text is passed to
            // UicTextWatcher.
            LayoutInflater uiclayoutinflater = LayoutInflater.from(this);
            View uicinputlayout = uiclayoutinflater.inflate(R.layout.xdmui_uic_alert_dialog, null);
            TextView uicmessage = (TextView) uicinputlayout.findViewById(R.id.wssdmUicInput_message);
            EditText uicinputdialog = (EditText) uicinputlayout.findViewById(R.id.wssdmUicInput_edit);
            uicmessage.setText(((UiState) uicOption).header.text);

            // When a default exists, inputText is seeded with it, so accepting it unchanged still
            // returns it. The cursor is placed at the end of the text.
            if (!TextUtils.isEmpty(defaultText)) 
            {
                inputText = defaultText;
                uicinputdialog.setText(defaultText);
                uicinputdialog.setSelection(defaultText.length());
            }
            uicinputdialog.addTextChangedListener(new UicTextWatcher(this));
            
            dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.WSS_STR_TITLE_UIC)
            .setView(uicinputlayout)
            .setPositiveButton(R.string.WSS_STR_COMMON_OK, new ExitDialogClickListener(this))
            .setOnCancelListener(new UicCancelListener(this))
            .setOnKeyListener(new DialogMenuKeyListener2(this))
            .create();
            break;
        case 108:
            LayoutInflater layoutinflater = LayoutInflater.from(this);
            View choicelayout = layoutinflater.inflate(R.layout.xdmui_uic_choice, null);
            TextView choicemessage= (TextView) choicelayout.findViewById(R.id.wssdmUicChoice_message);
            RadioGroup choicelist= (RadioGroup) choicelayout.findViewById(R.id.wssdmUicChice_list);

            
            // Stores the preselection in the reply as a 1-based number, so OK without touching the
            // list still returns it.
            if (selectedIndex != -1) 
            {
                ((IndexedBuffer) uicResult).selectedItem = selectedIndex + 1;
            }
            
            choicemessage.setText(((UiState) uicOption).header.text);
            for (int ii = 0; ii < choiceItems.length; ++ii) 
            {
                RadioButton radio= new RadioButton(this);
                // The radio id equals the item index, so check(selectedIndex) selects the matching
                // button, and -1 selects none.
                radio.setId(ii);
                radio.setText(choiceItems[ii]);
                if (itemLayoutParams != null) 
                {
                    choicelist.addView(radio, itemLayoutParams);
                }
            }
            choicelist.check(selectedIndex);
            choicelist.setOnCheckedChangeListener(new DialogRadioListener(this));
            
            // create alert dialog
            dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.WSS_STR_TITLE_UIC)
            .setView(choicelayout)
            .setPositiveButton(R.string.WSS_STR_COMMON_OK,new DialogChoiceOkListener(this))
            .setOnCancelListener(new DialogResetCancelListener(this))
            .setOnKeyListener(new DialogMenuKeyFilter(this))
            .create();
            break;
        case 109:
            LayoutInflater layoutinflater2 = LayoutInflater.from(this);
            View choicelayout2 = layoutinflater2.inflate(R.layout.xdmui_uic_choice, null);
            TextView choicemessage2= (TextView) choicelayout2.findViewById(R.id.wssdmUicChoice_message);
            RadioGroup choicelist2= (RadioGroup) choicelayout2.findViewById(R.id.wssdmUicChice_list);
            // Marks preselected items in the reply's slots, in step with the boxes drawn checked
            // below.
            if (checkedItems != null) 
            {
                for (int i = 0; i < checkedItems.length; i++) 
                {
                    if (checkedItems[i]) 
                    {
                        ((IndexedBuffer) uicResult).slots[i] = 1;
                    }
                }
            }
            // create check box list

            choicemessage2.setText(((UiState) uicOption).header.text);
            for (int i = 0; i < choiceItems.length; ++i) 
            {
                CheckBox checkbox= new CheckBox(this);
                checkbox.setId(i);
                checkbox.setText(choiceItems[i]);
                // Preselected items show checked, as their reply slots hold 1.
                checkbox.setChecked(checkedItems != null && checkedItems[i]);
                checkbox.setOnClickListener(new CheckBoxToggleListener(this));
                choicelist2.addView(checkbox, itemLayoutParams);
            }

            // create alert dialog
            dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.WSS_STR_TITLE_UIC)
            .setView(choicelayout2)
            .setPositiveButton(R.string.WSS_STR_COMMON_OK,new DialogCheckOkListener(this))
            .setOnCancelListener(new DialogCancelListener2(this))
            .setOnKeyListener(new DialogKeyListener(this))
            .create();
            break;
        case 110:
            // The instance is kept in a field, because later type-6 updates call setProgress on
            // it.
            this.progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(R.string.WSS_STR_TITLE_UIC);
            progressDialog.setMessage(((UiState) uicOption).header.text);
            // The maximum of 100 matches the percentage computed in handleUicOption.
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setOnKeyListener(new DialogKeyGuardListener(this));

            dialog = progressDialog;
            break;

        case 153:
            {

            String featureType_LOG = XDBDiagMon.getActiveFunction();
            String mb = getString(R.string.WSS_RSR_STR_COMMON_MegaByte);
            // With init type 2, the service ID comes from XDB; otherwise it comes from the active
            // function's record.
            String serviceID = XDBDiagMonFunction.getInitType(XDBDiagMon.getActiveFunction())==2? XDB.getServiceID():XDBDiagMonFunction.getServiceID(XDBDiagMon.getActiveFunction());

            String confirmMessage = "";
            int messageId = -1;
            double size = 0;
            // One fixed service ID gets its own notice text, and a regional flag switches to the
            // regional wording.
            String noticeText = "x6g1q14r75".equals(serviceID)? (AppConfig.isGalaxyJapan ? getString(R.string.WSS_RSR_STR_DIAGMON_FOTA_NOTICE_LAW_GALAXY_JPN) :
                getString(R.string.WSS_RSR_STR_DIAGMON_FOTA_NOTICE_LAW)) :
                    (AppConfig.isGalaxyJapan ? getString(R.string.WSS_RSR_STR_DIAGMON_COMMON_NOTICE_LAW_GALAXY_JPN)
                    : getString(R.string.WSS_RSR_STR_DIAGMON_COMMON_NOTICE_LAW));
            LayoutInflater li = LayoutInflater.from(this); 
            View uploadConfirm = li.inflate(R.layout.xdmui_notice_law, null); 
            TextView messageView = (TextView) uploadConfirm.findViewById(R.id.tv_uploadconfirm);
            TextView messageNoticeView = (TextView) uploadConfirm.findViewById(R.id.tv_uploadconfirm_notice);

            if (!FeatureFlags2.wifiOnlyModel ) {

            }

            messageId = "x6g1q14r75".equals(serviceID)? R.string.WSS_RSR_STR_DIAGMON_FOTA_Upload_Start_Confirm_Wifi_Only: R.string.WSS_RSR_STR_DIAGMON_COMMON_Upload_Start_Confirm_Wifi_Only;
            // Converts the active function's log file size from bytes to megabytes. For example,
            // 3145728 bytes formats as "3.00" followed by the megabyte suffix.
            size = ((double)XDB.getFileSizeByPath(XDBDiagMonFunction.getLogFilePath(featureType_LOG)))/(1024*1024);
            confirmMessage = "x6g1q14r75".equals(serviceID)? String.format(getString(messageId), String.format("%.2f", size).concat(mb)): String.format(getString(messageId), LogAgreementClient.getServiceName(DiagMonAgentApplication.getContext(), serviceID), String.format("%.2f", size).concat(mb));

            // The Wi-Fi notice is appended only when the flag allows it, with a separate string
            // for the China model.
            if (FeatureFlags2.isUploadWifiNoticeShown()) {
                confirmMessage += AppConfig.chinaModel ? getString(R.string.WSS_RSR_STR_DIAGMON_Upload_WithWifi_CHN) : getString(R.string.WSS_RSR_STR_DIAGMON_Upload_WithWifi);
            } 

            messageView.setText(confirmMessage);
            messageNoticeView.setText(noticeText);
            XDMServiceController.updateIndicator(7);
            // Init type 2 uses a different report listener, cancel listener and key listener than
            // the other init types. This case returns directly instead of breaking out of the
            // switch.
            dialog = ((XDBDiagMonFunction.getInitType(XDBDiagMon.getActiveFunction())==2)?new AlertDialog.Builder(this) 
                .setTitle(R.string.WSS_STR_TITLE_DM_DIAGMON) 
                    .setView(uploadConfirm) 
                    .setPositiveButton(R.string.STR_DiagMonAgent_Common_Report, new UploadLogConfirmListener(this)) 
                    .setNegativeButton(R.string.WSS_STR_COMMON_Cancel, new DialogExitClickListener(this)) 
                    .setOnCancelListener(new DialogResetListener(this)) 
                    .setOnKeyListener(new DialogKeyGuardListener2(this)) 
                    .create() :
            new AlertDialog.Builder(this)   
            .setTitle(R.string.WSS_STR_TITLE_DM_DIAGMON)   
            .setView(uploadConfirm)   
            .setPositiveButton(R.string.STR_DiagMonAgent_Common_Report, new ConnectDialogClickListener(this))   
            .setNegativeButton(R.string.WSS_STR_COMMON_Cancel, new DialogExitClickListener(this))   
            .setOnCancelListener(new DialogExitCancelListener(this))   
            .setOnKeyListener(new DialogMenuKeyListener(this))   
            .create());
            return dialog;
            }
        default:
            dialog = super.onCreateDialog(id);
        break;
        }
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        // Full-width, wrap-height parameters used for every radio button and check box added to
        // the lists.
        itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        activity = this;
        // The launching intent's action must be a decimal dialog id, such as "104" or "153".
        dialogId = Integer.valueOf(getIntent().getAction());
    }

    @Override
    protected void onPause() {
        FotaLog.TAG.verbose("");
        super.onPause();
    }

    @Override
    protected void onResume() {
        FotaLog.TAG.verbose("");
        // Any exception from opening the dialog is logged, so onResume still reaches
        // super.onResume.
        try {
            if(dialogId > 0)
                handleDialogId(dialogId);
        } catch (Exception e) {
            FotaLog.TAG.printLine(e.toString());
        }
        super.onResume();
    }
    
    /**
     * Always returns true, including for ids it ignores.
     */
    public boolean handleDialogId(int id) {
        FotaLog.TAG.verbose("id " + id);
        switch (id)
        {
        default:
            break;
        // Dialog 103 is removed before the UIC dialog opens, and the notification event is reset
        // to 0 afterwards. The id is cleared once the dialog is open, so a later onResume keeps
        // its reply buffer rather than replacing it.
        case 104:
            removeDialog(103);
            handleUicOption(uicOption, true);
            XDB.setNotiEvent(0);
            dialogId = 0;
            break;
        case 153:
            showDialog(153);
            break;
        }
        return true;
    }
    
    /**
     * Posts progress message 1 to the upload progress helper if one is set; otherwise it only
     * logs.
     */
    public static void updateUploadProgress(){
        if(uploadProgressDialog != null)
        {
            uploadProgressDialog.postProgressMessage(1);
        }
        else
        {
            FotaLog.TAG.verbose("mUploadProgressDialog is null");
        }
    }
    
    /**
     * Works on the most recently created instance and does nothing if none exists. Errors are
     * logged, not thrown.
     */
    public static void removeDialogAndFinish(int id) { 
        try {
            if(activity != null)
            {
                activity.removeDialog(id);
                // Resetting the id stops a later onResume from opening the dialog again.
                dialogId = 0;
                FotaLog.TAG.verbose("DialogActvity Remove and reset mDialogId");
                activity.finish();
            }
        } catch (Exception e) {
            FotaLog.TAG.printLine(e.toString());
        }
    }
    
}
