/*
 * Runs a background Android service that starts the device-management engine and tracks network
 * state for it. onCreate builds the static engine objects, holds a wake lock while it posts the
 * first engine event, and creates the message handlers and two broadcast receivers. onStartCommand
 * then registers those receivers, and onDestroy unregisters them. connectIfAllowed resumes a step
 * deferred in resumeStep once the network gates pass. The remaining static helpers report Wi-Fi,
 * mobile and bearer state, fetch system services with retries, store an SSL check value and queue
 * toast and engine messages through the shared handlers, so they only work after onCreate has run.
 */
package com.syvivo;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.syvivo.db.file.XDB;
import com.syvivo.db.file.XDBDiagMon;
import com.syvivo.db.file.XDBDiagMonFunction;
import com.syvivo.db.file.XDBInfoConRef;
import com.syvivo.eng.core.DmEngine;
import com.syvivo.eng.core.Dispatcher;
import com.syvivo.interfaces.XDMInterface;
import com.syvivo.noti.XNOTIAdapter;
import com.syvivo.restclient.XDiagMonRestClient;
import com.syvivo.ui.DmUiController;
import com.syvivo.ui.XDMServiceController;
import com.syvivo.ui.XUIDialogActivity;
import com.syvivo.ui.XUIMainActivity;
import com.sec.android.diagmonagent.DiagMonAgentApplication;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApnManager;
import unnamed.AppLog;
import unnamed.DeviceInfo;
import unnamed.DmAgentDatabase;
import unnamed.DmEventHandler;
import unnamed.FeatureFlags2;
import unnamed.KeyValue;
import unnamed.MessageLooperThread;
import unnamed.DiagMonSessionHandler;
import unnamed.RadioTypeHelper;
import unnamed.RegistrationInfo;
import unnamed.SyncHttpConnection;

/**
 * Nearly all state is static, so other classes call these helpers without holding the service
 * instance, and the values outlive a single service object.
 */
public class XDMService extends Service implements XDMInterface
{
	public static DmEventHandler dmState = null;
	public static MessageLooperThread messageLooper = null;
	public static XDiagMonRestClient restClient = null;
	/**
	 * Set in onCreate; until then sendDmMessage logs and drops every message.
	 */
	static Handler dmHandler = null;
	static Handler toastHandler = null;
	public static int resumeStep = 0; // step to resume once the network allows it, 0 : none
	/**
	 * Assigned in attachBaseContext and again in onCreate; buildNetworkConfig, startDialogActivity
	 * and receiver registration all go through it.
	 */
	static Context appContext;
	public static boolean dmInitializing = false; 
	public static int scopeStatus = 0;
	
	/**
	 * A fresh pair is built on each onCreate; onStartCommand registers them and onDestroy
	 * unregisters them.
	 */
	private static BroadcastReceiver connectivityReceiver, scopeStatusReceiver;
	
	private final IBinder binder = new ServiceBinder(this);
	
	/**
	 * Null means no lock is held; acquireWakeLock only builds one when this is null.
	 */
	private static PowerManager.WakeLock wakeLock = null;
	
	// for toast
	static Toast toast = null;
	
	// receivers currently registered by this service
	public static boolean serviceRunning = false;
	/**
	 * Registration is tracked by equals on the receiver objects, so registering or unregistering
	 * twice is a no-op and never reaches the Context.
	 */
	private static List registeredReceivers = new ArrayList();
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
    @Override
    protected void attachBaseContext(Context newBase) 
    {
    	super.attachBaseContext(newBase);
    	// Setting the context here makes it available before onCreate runs.
    	appContext = newBase;    	
    }
    
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{		
		// A null intent stops the service without registering either receiver.
		if(null == intent)
		{
			AppLog.logger.printLine("Intent is null");
			this.stopSelf();
		}
		else
		{
			AppLog.logger.verbose("");
	
			// These receivers are created in onCreate, so this relies on onCreate having run
			// first. A later start finds them in registeredReceivers and leaves them registered once.
			registerReceiverSafe(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));		
			registerReceiverSafe(scopeStatusReceiver, new IntentFilter("com.sec.intent.action.SYSSCOPESTATUS"));
		}
		
		// With START_NOT_STICKY the system does not recreate the service after killing it unless
		// new start requests are pending.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() 
	{
		// Exceptions are caught and logged so super.onDestroy still runs.
		try {
			AppLog.logger.verbose("");
			
			serviceRunning = false;
			
			DmEventHandler.dbInitialized = false;
			
			// Only receivers recorded in registeredReceivers reach unregisterReceiver, so a
			// receiver never registered, as when onStartCommand never ran, is skipped rather than
			// raising an error.
			unregisterReceiverSafe(connectivityReceiver);	
			unregisterReceiverSafe(scopeStatusReceiver);	
			
			registeredReceivers.clear();
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
		
		super.onDestroy();
	}
	
	@Override
	public void onCreate() 
	{		
		super.onCreate();
				
		AppLog.logger.verbose("");
		
		appContext = this;
		
		// dmState and messageLooper are static and survive service re-creation, so they are built
		// only once. restClient, by contrast, is replaced on every onCreate.
		if(null == dmState)
		{
			dmState = new DmEventHandler();
		}
		
		if(null == messageLooper)
		{
			messageLooper = new MessageLooperThread();
		}
		
		restClient = new XDiagMonRestClient();
		
		try 
		{
			if ( registeredReceivers != null ) 
			{
				// Entries from an earlier instance are dropped; the receivers built below are new
				// objects and would never match them.
				registeredReceivers.clear();
			}
			
			// keep the device awake while the service initializes
			acquireWakeLock();			
			
			FeatureFlags2.initSslSetting();
			XDMServiceController.setContext(this);
			
			// This event is posted before dmHandler and toastHandler exist, so anything it
			// triggers cannot reach those handlers until the lines below have run.
			DmEngine.postEvent(0, null, null);
			
			dmHandler = new Handler(new ServiceMessageHandler(this));
			toastHandler = new Handler(new ToastHandler(this));
			
			// Event Handlers			
			connectivityReceiver = new ConnectivityReceiver(this);
			scopeStatusReceiver = new ScopeStatusReceiver(this);
			
			// Set only when every step above succeeds; an exception leaves it false, yet the
			// finally block still releases the wake lock.
			serviceRunning = true;
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		} finally {			
			releaseWakeLock();
		}
	}
		
	/**
	 * Runs the step saved in resumeStep once the network gates pass. An early return leaves
	 * resumeStep untouched so a later call can retry. Reaching the end always resets it to 0.
	 */
	static boolean connectIfAllowed(Context c)
	{
		AppLog.logger.verbose("");
		
		// Wi-Fi state, status and init type are read once here and reused by every check below.
		boolean wifiConnected = isWifiConnected();
		int nStatus = XDBDiagMonFunction.getStatus(XDBDiagMon.getActiveFunction()); 
		int nInitType = XDBDiagMonFunction.getInitType(XDBDiagMon.getActiveFunction());
		
		AppLog.logger.verbose("nStatus : " + nStatus);
		
		// This and the next two gates return false before the reset at the end, so the pending
		// step is kept.
		if (DiagMonSessionHandler.getWifiGateStatus() == -1)
		{
			AppLog.logger.verbose("already connect to network, return");		
			return false;
		}
		
		if (FeatureFlags2.wifiOnlyModel)
		{
			if(!wifiConnected)
			{
				AppLog.logger.verbose("WIFI_ONLY_MODEL or WIFI_ONLY_BLOCK_3G_MODEL. but Wi-Fi Disconnected, return");

				return false;
			}
		}
		
		if(!DeviceInfo.canConnect())
		{
			AppLog.logger.printLine("Roaming, WIFI Disconnected, return");
			return false;
		}
		
		if(resumeStep == 2)
		{
			// && binds tighter than ||, so this reads (initType 1 and upload Wi-Fi only) or (initType 2
			// and op level Wi-Fi only). In either case the step needs Wi-Fi.
			if(nInitType == 1 && FeatureFlags2.isUploadWifiOnly(c) || nInitType == 2 && FeatureFlags2.isOpLevelWifiOnly())
			{
				if(!wifiConnected)
				{
					AppLog.logger.verbose("WIFI_FEATURE or bWifiOnly, WIFI Disconnected, return");
					return false;
				}					
			}			
			
			// Only statuses 8 and 9 act; any other status does nothing and still resets resumeStep
			// to 0.
			switch (nStatus) {
			default:
				break;
			case 8:
			case 9:
				AppLog.logger.verbose("Get UiMode : " + DmUiController.getUiMode());
					
				// The UI mode is cleared first and becomes 2 only on the branches that post event
				// 40.
				DmUiController.setUiMode(0);

				if(nInitType == 1 && FeatureFlags2.isUploadWifiOnly(c) || nInitType == 2 && FeatureFlags2.isOpLevelWifiOnly())
				{
					if(wifiConnected)
					{				
						XUIDialogActivity.removeDialogAndFinish(156);
						XUIDialogActivity.removeDialogAndFinish(161);
						DmUiController.setUiMode(2);
						DmEngine.postEvent(40, null, null);
					}		
					else
					{
						AppLog.logger.verbose("DM_UPLOAD_WIFI_ONLY, WIFI Disconnected - Can not go to UL Session");						
						resumeStep = 2;						
					}
				}
				else
				{
					// Outside the Wi-Fi-only case both dialogs close whatever the network; with
					// Wi-Fi event 40 is posted, without it dispatch 159 is sent.
					XUIDialogActivity.removeDialogAndFinish(156);
					XUIDialogActivity.removeDialogAndFinish(161);
					
					if ( wifiConnected )
					{
						DmUiController.setUiMode(2);
						DmEngine.postEvent(40, null, null);
					}
					else
					{
						Dispatcher.dispatch ( null, 159 );
					}
				}
				break;
			}	
		}
		else if(resumeStep == 1)
		{
			switch (nStatus) 
			{	
			// Status 6 with init type 2 notifies event 0, other init types post engine event 301;
			// every other status notifies event 0.
			case 6:
				if(XDBDiagMonFunction.getInitType(XDBDiagMon.getActiveFunction()) == 2)
				{
					XNOTIAdapter.notifyEvent(0);
				}
				else
				{
					DmEngine.postEvent(301, null, null);	
				}
				break;
			
			default:
				XNOTIAdapter.notifyEvent(0);
				break;
			}
		}	
		else if(resumeStep == 3)
		{
			DmEngine.postDelayedEvent(60, null, null);
		}
		
		resumeStep = 0;
		
		return true;
	}
	
	final void startDialogActivity(int nType)
	{		
		AppLog.logger.verbose("id:" + nType);
		
		// The dialog id travels as the intent action, so 156 becomes action "156".
		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
		Intent dialogIntent = new Intent(String.valueOf(nType), null, appContext, XUIDialogActivity.class);		  
		dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);		
			
		startActivity(dialogIntent);
	}
	
	public static ApnManager buildNetworkConfig()
	{
		// Null proxy and auth parts are replaced with empty objects so the copies below can read
		// their fields.
		ApnManager cfg = new ApnManager(appContext);
		
		if ( cfg.proxyInfo == null )
		{
			cfg.proxyInfo = new RegistrationInfo();
		}
		
		if ( cfg.authInfo == null )
		{
			cfg.authInfo = new KeyValue();
		}
		
		// Wi-Fi-only models skip all APN handling and return cfg with only the defaults filled in.
		if( !FeatureFlags2.wifiOnlyModel )
		{
			SyncHttpConnection.releaseRequest(cfg);
			
			XDBInfoConRef infoConRef = XDB.getInfoConRef();
			try 
			{			
				// When no preferred APN is set, the network table is reset before the stored
				// connection profile is rewritten.
				if(!ApnManager.isPreferApnSet())
				{
					DmAgentDatabase.resetNetworkTable();
				}
	
				if(infoConRef != null)
				{
					// Mapping as coded: serviceId to profile name, cfg.name to access point
					// address, deviceId and status to proxy address and port, and the auth key and
					// value to the PAP id and secret; applyConRef then writes the profile back.
					infoConRef.CNAP.szNetworkProfileName = cfg.proxyInfo.serviceId;
					infoConRef.CNAP.szAddr = cfg.name;
					
					infoConRef.CPX.szAddr = cfg.proxyInfo.deviceId;
					infoConRef.CPX.nPortNbr= cfg.proxyInfo.status;
					
					infoConRef.CNAP.CAuth.szPAP_ID = cfg.authInfo.key;
					infoConRef.CNAP.CAuth.szPAP_Secret = cfg.authInfo.value;
					
					XDB.applyConRef(infoConRef);
				}
			} catch (NullPointerException e) {
				AppLog.logger.printLine(e.toString());
			}

		}			
						
		return cfg;
	}
	
	public static boolean isWifiConnected()
	{		
		// This can block the caller for about ten seconds while the manager lookup is retried.
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemServiceWithRetry(Context.CONNECTIVITY_SERVICE);
		if (null == connectivityManager) 
		{
			AppLog.logger.printLine("connectivityManager is null!!"); 
			return false;
		}

		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (null == wifiInfo) 
		{
			AppLog.logger.printLine("wifiInfo is null!!");
			return false;
		}
		else
		{
			AppLog.logger.verbose("detailed state: " + wifiInfo.getDetailedState()); 
		}

		// Only the CONNECTED detailed state counts; CONNECTING or any other state returns false.
		if (NetworkInfo.DetailedState.CONNECTED.equals(wifiInfo.getDetailedState())) 
		{
			AppLog.logger.verbose("WiFi Connected");
			return true;
		}
		else
		{
			AppLog.logger.verbose("WiFi DisConnected");
			return false;
		}		
	}
	
	public static void showToast(Context context, String toast, int nDuration)
	{
		// Queues message type 1 on toastHandler with the text and duration; the context argument
		// plays no part.
		sendToastMessage(1, toast, nDuration);
	}
	
	public static Object getSystemServiceWithRetry(String service) 
	{
		Object result = null;
		
		try 
		{
			result = DiagMonAgentApplication.getContext().getSystemService(service);
			if (null != result) 
			{
				return result;
			}
			
			// One initial try plus up to ten retries spaced one second apart, so the wait is about
			// ten seconds at most. An interrupted sleep is logged and the loop goes on; null comes
			// back when every try fails or an exception is thrown.
			int retryCount = 10;	
			for ( int i = 0; i < retryCount; i++ )
			{
				try 
				{
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					AppLog.logger.printLine(e.toString());
				}
				
				AppLog.logger.verbose(service + " is null, retry...");
									
				result = DiagMonAgentApplication.getContext().getSystemService(service);
				if (null != result) 
				{
					break;
				}			
			}
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}

		return result;		
	}
	
	public static void sendDmMessage(int nType)
	{
		if(dmHandler != null)
		{
			// An empty message whose what field is nType, handled by the ServiceMessageHandler
			// built in onCreate.
			dmHandler.sendEmptyMessage(nType);
		}
		else {
			AppLog.logger.verbose("m_hDmHandler is null!!");
		}
	}
		
	public static void setSslCheckValue(int result)
	{
		SharedPreferences prefs = DiagMonAgentApplication.getContext().getSharedPreferences("PrefDmSetting", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("SSLCheckValue", result);
		
		// apply writes asynchronously; the in-memory preferences reflect the new value at once, so
		// getSslCheckValue sees it immediately.
		editor.apply();
		
		AppLog.logger.verbose("" + result);
	}

	public static int getSslCheckValue()
	{
		SharedPreferences prefs = DiagMonAgentApplication.getContext().getSharedPreferences("PrefDmSetting", Context.MODE_PRIVATE);
		
		// Returns 0 when the value was never stored.
		int result = prefs.getInt("SSLCheckValue", 0);
		
		AppLog.logger.verbose("" + result);
		
		return result;
	}
		
	private static void acquireWakeLock()
	{
		AppLog.logger.verbose("");
		
		try
		{
			if (null == wakeLock)
			{
				AppLog.logger.verbose("m_WakeLock is acquire!!");
				PowerManager pm = (PowerManager) getSystemServiceWithRetry(Context.POWER_SERVICE);
				if(null == pm)
				{
					AppLog.logger.printLine("PowerManager is null!!");					
				}		
				else
				{
					// A partial wake lock keeps the CPU running while the screen may turn off.
					// With reference counting disabled, one release frees it however many times it
					// was acquired.
					wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakeLock");
					wakeLock.setReferenceCounted(false);
					wakeLock.acquire();
				}
			}
		}
		catch(Exception e)
		{
			AppLog.logger.printLine(e.toString());
		}
	}
	
	private static void releaseWakeLock()
	{
		AppLog.logger.verbose("");
		
		try 
		{
			if((null != wakeLock))
			{
				AppLog.logger.verbose("m_WakeLock is release!!");
				wakeLock.release();
				// Clearing the field lets the next acquireWakeLock create a fresh lock.
				wakeLock = null;
			}
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}	
	}
	
	public static String getBearerName() 
	{		
		String szBearer = "";		
		
		try {
			// Wi-Fi wins over cellular. Otherwise LTE gives "LTE" and every other network type,
			// unknown included, gives "3G". An exception returns null instead of a name.
			if (isWifiConnected())
			{
				szBearer = "WIFI";
			}
			else
			{	
				int networkType = RadioTypeHelper.getNetworkType();
				
				switch (networkType) {		
					case TelephonyManager.NETWORK_TYPE_LTE:	szBearer = "LTE";	break;
					default:	szBearer = "3G";	break;
				}
			}
			
			AppLog.logger.warn("szBearer : " + szBearer);
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
			return null;
		}
		
		return szBearer;
	}
	
	public static boolean isMobileDataConnected()
	{
		boolean bConnected = false;
		
		try
		{
			// Unlike isWifiConnected this does no retry, so a missing manager yields false at
			// once.
			ConnectivityManager connectivityManager = (ConnectivityManager)DiagMonAgentApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (null == connectivityManager) 
			{
				AppLog.logger.printLine("ConnectivityManager is null!!"); 
				bConnected = false;
			}
			else
			{
				NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (null == mobileInfo) 
				{
					AppLog.logger.printLine("moblie data info is null!!");
					bConnected = false;
				}
				else
				{
					AppLog.logger.verbose("detailed state: " + mobileInfo.getDetailedState()); 
					
					if (NetworkInfo.DetailedState.CONNECTED.equals(mobileInfo.getDetailedState())) 
					{
						AppLog.logger.verbose("Mobile Data Connected");
						bConnected = true;
					}
					else
					{
						AppLog.logger.verbose("Mobile Data DisConnected");
						bConnected = false;
					}
				}
			}
			
			AppLog.logger.verbose("Mobile Data Connected : " + bConnected);
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
			return false;
		}
		
		return bConnected;
	}
		
	public static boolean isMainActivityOnTop()
	{
		boolean bMainActivityOnTop = false;
		
		try {
			ActivityManager activityManager = (ActivityManager) getSystemServiceWithRetry(Context.ACTIVITY_SERVICE);
			if (null == activityManager) 
			{
				AppLog.logger.printLine("activityManager is null!!"); 
				return bMainActivityOnTop;
			}
			
			// Only the top task is read; an empty list throws inside get, which the catch logs and
			// the method returns false.
			List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1); 
			if ( null == runningTasks) 
			{ 
				AppLog.logger.printLine("runningTasks is null!!"); 
				return bMainActivityOnTop; 
			} 
			
			ComponentName componentName = runningTasks.get(0).topActivity; 
			if ( null == componentName ) 
			{ 
				AppLog.logger.printLine("componentName is null!!"); 
				return bMainActivityOnTop; 
			} 
			
			if(componentName.getClassName().equals(XUIMainActivity.class.getName())) 
			{ 
				bMainActivityOnTop = true; 
			} 
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		} 
		
		return bMainActivityOnTop;
	}
	
	public static boolean isServiceRunning()
	{
		ActivityManager manager = (ActivityManager) DiagMonAgentApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
	    // Matches by the fully qualified class name string, so renaming or moving this class would
	    // make the check return false.
	    if ( manager != null && manager.getRunningServices(Integer.MAX_VALUE) != null)
	    {
	    	for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	    		if ("com.syvivo.XDMService".equals(service.service.getClassName())) {
	    			return true;
	    		}
	    	}	
	    	
	    	return false;
	    }
	    
	    return false;		
	} 

	private void registerReceiverSafe(BroadcastReceiver receiver, IntentFilter filter)
	{
		try {
			// An already recorded receiver returns early; a receiver is recorded only after
			// registerReceiver succeeds, so a failed call leaves no entry.
			if(isReceiverRegistered(receiver))
			{
				return;
			}
			appContext.registerReceiver(receiver, filter);
			
			registeredReceivers.add(receiver);
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
	}

	private boolean isReceiverRegistered(BroadcastReceiver receiver)
	{
		boolean bRegistered = false;
		
		try 
		{
			bRegistered = registeredReceivers.contains(receiver);
			
			AppLog.logger.verbose("is registered " + bRegistered);
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
		
		return bRegistered;
	}
	
	private void unregisterReceiverSafe(BroadcastReceiver receiver)
	{
		try 
		{
			if(isReceiverRegistered(receiver))
			{
				// The entry is removed before unregisterReceiver runs, so if that call throws, the
				// list no longer holds the receiver.
				registeredReceivers.remove(receiver);
				appContext.unregisterReceiver(receiver);
			}
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
	}
	
	private static void sendToastMessage(int nType, String strMessage, int nDuration)
	{
		try 
		{
			if(toastHandler != null)
			{			
				// obtainMessage takes a pooled Message; ToastHandler reads the type from what, the
				// duration from arg1 and the text from obj.
				Message msg = toastHandler.obtainMessage();
				msg.what = nType;
				msg.arg1 = nDuration;
				msg.obj = strMessage;				

				toastHandler.sendMessage(msg);			
			}
			else 
			{
				AppLog.logger.verbose("m_hShowToast is null!!");
			}
		} catch (Exception e) {
			AppLog.logger.printLine(e.toString());
		}
	}
}
