/*
 * Wraps the GCM client library behind one shared instance. register checks the device and the
 * manifest and returns the stored registration id. When that id is empty, it starts a registration
 * whose id arrives later. postResult passes a registration id and an error id to a
 * RegistrationTask that holds this instance.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class GcmRegistrar {
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static GcmRegistrar instance = null;
	protected ResultCallback listener = null;
	protected GcmResult registrationResult = null;
	protected boolean registering = true;
	protected int state = 0;
	
	public static GcmRegistrar getInstance(){
		if(instance == null){
			instance= new GcmRegistrar();
		}
		return instance;
	}
	
	public void setListener(ResultCallback listener) {
		this.listener = listener;
	}
	
	/**
	 * When registration is only just starting, the returned value is the empty or null id that was
	 * read. Any exception is printed, and whatever id had been read so far is returned.
	 */
	public String register(Context context) {
		String registrationId = null;
		
		try {
			AppLog.logger.verbose("Register GCM server");
			registering = true;
			com.google.android.gcm.GCMRegistrar.checkDevice(context);
			com.google.android.gcm.GCMRegistrar.checkManifest(context);
			registrationId = com.google.android.gcm.GCMRegistrar.getRegistrationId(context);
			if (TextUtils.isEmpty(registrationId)) {
				com.google.android.gcm.GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
			} 
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return registrationId;
	}
	
	/**
	 * A null context only logs and returns. A failure in onDestroy is logged, not thrown.
	 */
	public void unregister(Context context) {
		if (context == null) {
			AppLog.logger.debug("Context is null!");
			return;
		}
	
		try {
			com.google.android.gcm.GCMRegistrar.onDestroy(context);
		} catch (Exception e) {
			AppLog.logger.debug("Fail to Destory GCMRegistrar");
		}	
	}
	
	public void postResult(String registrationId, String errorId) {
		// The task receives the registration id first and the error id second.
		new RegistrationTask(this).execute(new String[] {registrationId, errorId});
	}
}
