/*
 * Tracks upload progress in static fields and shows it in a dialog with a progress bar, a
 * percentage, size text and time-remaining text. Callers set the total size and the uploaded
 * bytes, then call updateProgress. updateProgress derives the percentage and size text, feeds
 * updateSpeedEstimate for the time text, and records the last uploaded size that
 * checkNotifyThreshold compares against its next step. onCreate runs updateProgress once and fills
 * the inflated views from the cached static values, so a dialog opened during an upload starts at
 * the current state. The two reset methods clear separate parts of that state.
 */
package com.syvivo.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvivo.db.file.XDB;
import com.syvivo.db.file.XDBDiagMon;
import com.syvivo.db.file.XDBDiagMonFunction;
import com.syvivo.interfaces.XDMInterface;
import com.sec.android.diagmonagent.DiagMonAgentApplication;
import com.sec.android.diagmonagent.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.FotaLog;
import unnamed.LogAgreementClient;

public class DialogHelper extends AlertDialog implements XDMInterface
{
    /**
     * Views of the most recently created dialog; they are static, so they outlive the dialog
     * instance and are replaced on each onCreate.
     */
    private static ProgressBar progressBar = null;
    private static TextView percentageView = null;
    private static TextView sizeView = null;
    private static TextView timeView = null;
    private Handler handler;
    private OnClickListener buttonListener;
    private OnCancelListener cancelListener;
    /**
     * Percentage from the last updateProgress call; onCreate shows it, and updateProgress logs
     * only when the new value differs from it.
     */
    private static int lastPercent = 0;

    public static long deltaPackageTotalSize = 0;
    public static long uploadedSize = 0;
    /**
     * Uploaded size recorded by the last updateProgress call; checkNotifyThreshold reads this
     * value, not uploadedSize.
     */
    private static long lastUploadedSize = 0;
    /**
     * Byte level that lastUploadedSize must pass before the indicator is updated again; it rises
     * in 300 KB steps.
     */
    private static long nextNotifySize = 0;

    /**
     * Cached display strings, kept so that a dialog created later can show the latest values.
     */
    private static String sizeText = "";
    private static String timeText = "";

    /**
     * Sampling state for the time estimate: sampleCount counts updateProgress calls within a
     * cycle, the start fields mark where the sample begins, and the per-sample fields hold the
     * accepted rate.
     */
    private static int sampleCount = 0;
    private static long startBytes = 0;
    private static long startTime = 0;
    private static long sampleBytes = 0;
    private static long sampleTime = 0;
    private static long bytesPerSample = 0;
    private static long timePerSample = 0;


    // ////////////////////////////////////////////////////////////////////////////
    // Constructor
    // ////////////////////////////////////////////////////////////////////////////
    protected DialogHelper(Context context, Handler handler, OnClickListener buttonListener, OnCancelListener cancelListener)
    {
        super(context);
        this.handler = handler;
        this.buttonListener = buttonListener;
        this.cancelListener = cancelListener;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // onCreate
    // ////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        FotaLog.TAG.verbose("");
        // Refreshes lastPercent, sizeText and timeText before the views below are filled from
        // them.
        updateProgress();

        LayoutInflater factory = LayoutInflater.from(getContext());
        final View textEntryView = factory.inflate(R.layout.diagmon_uploadprogressdetail, null);

        TextView logText = (TextView) textEntryView.findViewById(R.id.wssdmUploadlog);
        progressBar = (ProgressBar)textEntryView.findViewById(R.id.wssdmUploadprogressbar);
        percentageView = (TextView)textEntryView.findViewById(R.id.wssdmUploadpercentage);
        sizeView = (TextView)textEntryView.findViewById(R.id.wssdmUploadsize);
        timeView = (TextView)textEntryView.findViewById(R.id.wssdmUploadtime);

        String szService_ID = "";
        // The service ID comes from XDB when the active function's init type is 2, and from the
        // function's own record otherwise.
        if (XDBDiagMonFunction.getInitType(XDBDiagMon.getActiveFunction()) == 2)
        {
            szService_ID = XDB.getServiceID();
        }
        else
        {
            szService_ID = XDBDiagMonFunction.getServiceID(XDBDiagMon.getActiveFunction());
        }

        // One service ID gets its own upload text; any other ID has its service name filled into
        // the common text.
        if ("x6g1q14r75".equals(szService_ID))
        {
            logText.setText(DiagMonAgentApplication.getContext().getString(R.string.WSS_RSR_STR_DIAGMON_FOTA_Uploading_Log));
        }
        else
        {
            logText.setText(String.format(DiagMonAgentApplication.getContext().getString(R.string.WSS_RSR_STR_DIAGMON_COMMON_Uploading_Log), LogAgreementClient.getServiceName(DiagMonAgentApplication.getContext(), szService_ID)));
        }

        progressBar.setMax(100);
        progressBar.setProgress(lastPercent);
        percentageView.setText(String.format("%d", lastPercent) + "%");
        timeView.setText(timeText);
        sizeView.setText(sizeText);

        setTitle(DiagMonAgentApplication.getContext().getString(R.string.WSS_STR_TITLE_DM_DIAGMON));
        setView(textEntryView);

        /* Hide Button */
        setButton(DialogInterface.BUTTON_POSITIVE, "Hide", buttonListener);

        /* Cancel Button */
        setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", buttonListener);


        // Both buttons set above share buttonListener, which receives the button constant and uses
        // it to tell Hide from Cancel.
        setOnCancelListener(cancelListener);
        setOnKeyListener( new SettingKeyListener( this ));

        // super.onCreate runs last because AlertDialog builds its content from the title, view and
        // buttons set above.
        super.onCreate(savedInstanceState);
    }

    // ////////////////////////////////////////////////////////////////////////////
    // postProgressMessage
    // ////////////////////////////////////////////////////////////////////////////
    public void postProgressMessage(int message)
    {
        // A failure while sending, such as a null handler, is logged and not passed to the caller.
        try
        {
            handler.sendEmptyMessage(message);
        }
        catch (Exception e)
        {
            FotaLog.TAG.printLine( e.toString() );
        }
    }

    /**
     * Updates the indicator when the recorded size passes nextNotifySize or equals the total, then
     * raises the threshold by one 307200-byte step. Example: starting from 0, a recorded 100000
     * bytes triggers and sets the threshold to 307200. A later 200000 does not trigger. A later
     * 400000 triggers and sets it to 614400. A jump over several steps is caught up one step per
     * call. After resetAllStats both sizes are 0, so the equality branch fires as well.
     */
    public static void checkNotifyThreshold()
    {
        try{
            if ((lastUploadedSize > nextNotifySize) || (lastUploadedSize == deltaPackageTotalSize))
            {
                nextNotifySize = nextNotifySize + (300 * 1024);
                XDMServiceController.updateIndicator(3);
            }
        }catch(Exception e){
            FotaLog.TAG.verbose(e.toString());
        }
    }

    /**
     * Estimates the time left from a speed sample taken over a cycle of calls. Call 6 records the
     * start time and bytes. Call 20 measures the bytes and time since then. Calls 21 to 51 format
     * the remaining time. After call 51 the count returns to 0 and the cycle repeats.
     */
    private static void updateSpeedEstimate(long totalBytes)
    {
        GregorianCalendar now = new GregorianCalendar();
        sampleCount++;

        if (sampleCount == 6)
        {
            /* Store an initial value */
            startTime = now.getTimeInMillis();
            startBytes = totalBytes;
        }
        else  if (sampleCount == 20)
        {
            /* Take the first sample */
            sampleTime = now.getTimeInMillis() - startTime;
            sampleBytes = totalBytes - startBytes;

            // The first measurement is always taken; later measurements replace it only when they
            // differ a lot.
            if (bytesPerSample == 0)
            {
                /* Just go with the first sample */
                bytesPerSample = sampleBytes;
                timePerSample = sampleTime;
            }
            else if (sampleBytes != 0)
            {
                /* Make sure the sample vs last value do not vary too much */
                int percent = (int)((bytesPerSample * 100) / sampleBytes);
                if (percent < 60 || percent > 140)
                {
                    /* Take this as the new sample value */
                    bytesPerSample = sampleBytes;
                    timePerSample = sampleTime;
                }
            }
        }
        else if (sampleCount > 20)
        {
            long bytesRemaining = deltaPackageTotalSize - totalBytes;

            /* Calculate the time required to upload the rest of the data */
            if (bytesPerSample != 0)
            {
                // Number of whole sample intervals left, times one interval's duration. Example:
                // 250000 bytes left at 100000 bytes per 3000 ms sample gives 2 × 3000 = 6000 ms,
                // shown as 00:00:06. The division truncates, so a partial interval is dropped.
                long timeRemaining = (int)(bytesRemaining / bytesPerSample) * timePerSample;

                /* Convert msec to readable time string. */
                SimpleDateFormat mSDF = new SimpleDateFormat("HH:mm:ss", Locale.US);
                // GMT with no offset, so the millisecond count formats as a duration rather than a
                // local clock time.
                mSDF.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                timeText = mSDF.format(new Date(timeRemaining));
            }
        }

        if (sampleCount > 50)
        {
            sampleCount = 0;
        }
    }

    /**
     * Clears only the sampling state and shows 00:00:00, so the next estimate starts a fresh cycle
     * from call 1.
     */
    public static void resetSpeedStats()
    {
        FotaLog.TAG.verbose("");
        /* Convert msec to readable time string. */
        SimpleDateFormat mSDF = new SimpleDateFormat("HH:mm:ss", Locale.US);
        mSDF.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        timeText = mSDF.format(new Date(0));
        sampleCount = 0;
        startBytes = 0;
        startTime = 0;
        sampleBytes = 0;
        sampleTime = 0;
        bytesPerSample = 0;
        timePerSample = 0;
    }

    /**
     * Clears the sizes, percentage, threshold and display text for a new upload; the sampling
     * state is left for resetSpeedStats to clear.
     */
    public static void resetAllStats()
    {
        FotaLog.TAG.verbose("");
        lastPercent = 0;
        deltaPackageTotalSize = 0;
        lastUploadedSize = 0;
        nextNotifySize = 0;
        uploadedSize = 0;
        sizeText = "";

        /* Convert msec to readable time string. */
        SimpleDateFormat mSDF = new SimpleDateFormat("HH:mm:ss", Locale.US);
        mSDF.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        timeText = mSDF.format(new Date(0));
    }

    public static void setDeltaPackageTotalSize(long newDeltaPackageTotalSize)
    {
        FotaLog.TAG.verbose( "deltaPackageTotalSize : " + newDeltaPackageTotalSize);
        deltaPackageTotalSize = newDeltaPackageTotalSize;
    }

    public static void setUploadedSize(long newUploadedSize)
    {
        uploadedSize = newUploadedSize;
    }

    public static long getUploadedSize()
    {
        return uploadedSize;
    }

    public static void updateProgress()
    {
        long totalSize = uploadedSize;
        int currentPercentage = 0;

        // If either size is 0, the percentage is 0, which also avoids dividing by a zero total.
        if (deltaPackageTotalSize == 0 || totalSize == 0)
        {
            currentPercentage = 0;
        }
        else
        {
            // Example: 512000 of 1024000 bytes gives 51200000 / 1024000 = 50.
            currentPercentage = (int) ((totalSize * 100) / deltaPackageTotalSize);
        }

        if (totalSize > 0 && deltaPackageTotalSize > 0)
        {
            try
            {
                // Sizes are shown in KB with two decimals in the default locale; for example
                // 512000 and 1024000 bytes give 500.00KB/1000.00KB. When either size is 0,
                // sizeText keeps its previous value.
                String csUploadedFotaPackageSize = String.format(Locale.getDefault(), "%.2f", (double) totalSize / 1024);
                String csTotalFotaPackageSize = String.format(Locale.getDefault(), "%.2f", (double) deltaPackageTotalSize / 1024);
                sizeText = csUploadedFotaPackageSize;
                sizeText = sizeText.concat("KB");
                sizeText = sizeText.concat("/");
                sizeText = sizeText.concat(csTotalFotaPackageSize);
                sizeText = sizeText.concat("KB");
            } catch (ArithmeticException e) {
                FotaLog.TAG.verbose(e.toString());
            } catch (Exception e) {
                FotaLog.TAG.verbose(e.toString());
            }
        }

        if ( lastPercent != currentPercentage )
        {
            FotaLog.TAG.verbose(String.format(Locale.US, "Uploading Percentage:%d%% Size:%d",
                    currentPercentage, totalSize));
        }

        /* Estimate time remaining */
        updateSpeedEstimate(totalSize);

        // Recorded after the estimate, so that checkNotifyThreshold compares against this call's
        // size.
        lastUploadedSize = totalSize;
        lastPercent = currentPercentage;
    }

    public static int getLastPercent()
    {
        return lastPercent;
    }
}
