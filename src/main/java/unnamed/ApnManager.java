/*
 * Reads one APN row from the telephony carriers provider into an ApnManager's public fields, and
 * writes edited fields back to that row. loadApn picks the preferred-APN URI for the data SIM and
 * takes its _id. If there is none, it falls back to the row flagged current. It then queries the
 * carriers row with that id and copies name, apn, proxy, port, user, password and authtype into
 * the target. The row id is kept in static selectedApnId, which writeApn reads to choose the row
 * it updates, so loadApn should run before updateApn.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;
import android.text.TextUtils;

public class ApnManager {
	/**
	 * Code below reads columns by position: 1 name, 2 apn, 3 proxy, 4 port, 5 user, 7 password, 14
	 * authtype. Reordering this array changes which column each read and write uses.
	 */
	private static final String[] FULL_PROJECTION = new String[]{"_id", "name", "apn", "proxy", "port", "user", "server", "password", "mmsc", "mcc", "mnc", "numeric", "mmsproxy", "mmsport", "authtype"};
    private static final String[] ID_PROJECTION = new String[]{"_id", "name", "apn"};
    private static final Uri CARRIERS_URI = Uri.parse("content://telephony/carriers");
    private static final Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    private static final Uri PREFER_APN2_URI = Uri.parse("content://telephony/carriers/preferapn2");
    /**
     * Shared by all instances and set only while still null, so the first constructor call's
     * context is kept and later ones are ignored.
     */
    private static Context context = null;
    public String apnId;
    public String name;
    public KeyValue authInfo;
    public RegistrationInfo proxyInfo;
    public String authType;
    /**
     * Row id of the APN last read by loadApn. writeApn updates this row, then resets it to 1, so
     * each write should follow a fresh load.
     */
    private static int selectedApnId = 1;
    
    /**
     * True once the preferred-APN query returned a cursor. Cleared when that query returned null
     * or loadApn threw.
     */
    private static boolean prefer_apn_set = false;
    
    
    public ApnManager(Context context) {
    	if (ApnManager.context == null) {
    		ApnManager.context = context;
    	}
    }
    
    public static boolean isPreferApnSet() {
    	return prefer_apn_set;
    }
    
    private static void setPreferApnSet(boolean prefer_apn_set) {
    	ApnManager.prefer_apn_set = prefer_apn_set;
    }
    
    /**
     * Fills the apn argument, not this instance. A field is only overwritten when its column is
     * non-empty, so earlier values survive blank columns.
     */
    public void loadApn(ApnManager apn) {
    	Cursor c = null; 
    	Cursor currentCursor = null;
		Cursor cp=null;
		
		// Row id used when neither a preferred row nor a current row is found.
		int apnId = 1;
    	try {
    		// On a multi-SIM device the data-SIM property chooses the URI: 0 selects preferapn,
    		// any other value preferapn2.
    		if (RadioTypeHelper.getPhoneCount(context)>1) {
    		      int nsimcard = SystemProperties.getInt("persist.sys.dataprefer.simid", 0);
	              if (nsimcard == 0){
	            	  cp = context.getContentResolver().query(PREFER_APN_URI,
	                            ID_PROJECTION, null, null, null);
        	      }else{
        	    	  cp = context.getContentResolver().query(PREFER_APN2_URI,
	                            ID_PROJECTION, null, null, null);
        	      }
    		} else {
    			cp = context.getContentResolver().query(PREFER_APN_URI,
                        ID_PROJECTION, null, null, null);
    		}
			
			// A null cursor ends the load before any field is touched.
			if (cp == null) {
				setPreferApnSet(false);
				return ;
			}
			setPreferApnSet(true);
			if (cp.moveToFirst()) {
				apnId = cp.getInt(cp.getColumnIndexOrThrow("_id"));
			} else {
				AppLog.logger.printLine("there is no enabled apn in PREFERAPN_URI!!!!!!!");
				// Falls back to the row flagged current='1' when the preference cursor has no
				// rows.
				currentCursor = context.getContentResolver().query(CARRIERS_URI, null, "current ='1'", null, null);
			
				if (currentCursor == null) {
					apnId = 1;
				} else if (currentCursor.getCount() <= 0) {
					AppLog.logger.printLine("there is no enabled apn!!!!!!!");
					apnId = 1;
				} else {
					// Fields copied here are read again and overwritten by the query by id below,
					// since both use the same id.
					if (currentCursor.moveToFirst()) {
						apnId = currentCursor.getInt(currentCursor.getColumnIndexOrThrow("_id"));
						selectedApnId = apnId;
						
						AppLog.logger.warn("there is no enabled apn in PREFERAPN_URI selectedAPNID=" + selectedApnId);

						apn.name = currentCursor.getString(currentCursor.getColumnIndexOrThrow(
							FULL_PROJECTION[1]));
						String accessPoint = currentCursor.getString(currentCursor.getColumnIndexOrThrow(
								FULL_PROJECTION[2]));
						if (!TextUtils.isEmpty(accessPoint)) {

							if (apn.proxyInfo == null) {
								apn.proxyInfo = new RegistrationInfo();
							}
							apn.proxyInfo.serviceId = accessPoint;
						}

						String proxy = null;
						String port = null;
						
						proxy = currentCursor.getString(currentCursor.getColumnIndexOrThrow(
								FULL_PROJECTION[3]));
						if (!TextUtils.isEmpty(proxy)) {
							if (apn.proxyInfo == null) {
								apn.proxyInfo = new RegistrationInfo();
							}
							
							apn.proxyInfo.deviceId = UrlParser.normalizeAddress(proxy);
							AppLog.logger.warn("proxy addr is " +  apn.proxyInfo.deviceId);
							port = currentCursor.getString(currentCursor.getColumnIndexOrThrow(
									FULL_PROJECTION[4]));

							// The port resets to 0 whenever a proxy is present. Text such as
							// "8080" becomes 8080, while a non-numeric port throws and is handled
							// by the catch below.
							apn.proxyInfo.status = 0;
							if (!TextUtils.isEmpty(port)) {
								apn.proxyInfo.status = Integer.valueOf(port);
								AppLog.logger.warn("proxy port is " +  apn.proxyInfo.status);
							}
						}
						String userName = currentCursor.getString(currentCursor.getColumnIndexOrThrow(FULL_PROJECTION[5]));
						if (!TextUtils.isEmpty(userName)) {
							if (apn.authInfo == null) {
								apn.authInfo = new KeyValue();
							}
							apn.authInfo.key = userName;
							String userPwd = currentCursor.getString(currentCursor.getColumnIndexOrThrow(FULL_PROJECTION[7]));
							apn.authInfo.value = userPwd;
						}
						
						String type = currentCursor.getString(currentCursor.getColumnIndexOrThrow(FULL_PROJECTION[14]));
						apn.authType = type;
					}
				}
			}
                    	
			cp.close();
			
    		// Loads the chosen row by id, for example "_id ='5'" for id 5.
    		c = context.getContentResolver().query(CARRIERS_URI, null, "_id ='" + apnId + "'", null, null);    		

			if (c == null) {
				return ;
			}
	    
		    if (c.getCount() > 0) {
			    if (c.moveToFirst()) {
				    selectedApnId = apnId;
				apn.name = c.getString(c.getColumnIndexOrThrow(FULL_PROJECTION[1]));
				
				String accessPoint = c.getString(c.getColumnIndexOrThrow(FULL_PROJECTION[2]));
				if (!TextUtils.isEmpty(accessPoint)) {

					if (apn.proxyInfo == null) {
						apn.proxyInfo = new RegistrationInfo();
					}
					apn.proxyInfo.serviceId = accessPoint;
				}

				String proxy = null;
				String port = null;
				
				proxy = c.getString(c.getColumnIndexOrThrow(FULL_PROJECTION[3]));
				if (!TextUtils.isEmpty(proxy)) {
					if (apn.proxyInfo == null) {
						apn.proxyInfo = new RegistrationInfo();
					}
					apn.proxyInfo.deviceId = UrlParser.normalizeAddress(proxy);
					AppLog.logger.warn("proxy addr is " +  apn.proxyInfo.deviceId);
					port = c.getString(c.getColumnIndexOrThrow(FULL_PROJECTION[4]));

					apn.proxyInfo.status = 0;
					if (!TextUtils.isEmpty(port)) {
						apn.proxyInfo.status = Integer.valueOf(port);
						AppLog.logger.warn("proxy port is " +  apn.proxyInfo.status);
					}
				}
				String userName = c.getString(c.getColumnIndexOrThrow(FULL_PROJECTION[5]));
				if (!TextUtils.isEmpty(userName)) {
					if (apn.authInfo == null) {
						apn.authInfo = new KeyValue();
					}
					apn.authInfo.key = userName;
					String userPwd = c.getString(c.getColumnIndexOrThrow(FULL_PROJECTION[7]));
					apn.authInfo.value = userPwd;
				}
				String type = c.getString(c.getColumnIndexOrThrow(FULL_PROJECTION[14]));
				apn.authType = type;
			    }
		        c.close();
		    }
         } catch (Exception e) {
			setPreferApnSet(false);
			AppLog.logger.printLine(e.toString());
        	}
		finally {
			if (c != null) {
				c.close();
			}
			if (cp != null) {
				cp.close();
			}
			if (currentCursor != null) {
				currentCursor.close();
			}
		}
    }
    
    /**
     * Delegates to writeApn; acc is not read here.
     */
    public void updateApn(int acc, ApnManager apn) {
		writeApn(apn);
	}
    
    /**
     * Only non-empty fields go into values, so blank fields leave the stored columns unchanged.
     */
    private void writeApn(ApnManager apn) {
		String id = String.valueOf(selectedApnId);

		ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(apn.name)) {
            values.put(FULL_PROJECTION[1], apn.name);
        }

        if (apn.proxyInfo != null) {
            if (!TextUtils.isEmpty(apn.proxyInfo.serviceId)) {
                values.put(FULL_PROJECTION[2], apn.proxyInfo.serviceId);
            }
			if (!TextUtils.isEmpty(apn.proxyInfo.deviceId)) {
				if (apn.proxyInfo.deviceId.equals("0.0.0.0")) {
					values.put(FULL_PROJECTION[3], "");
				} else {
					values.put(FULL_PROJECTION[3], apn.proxyInfo.deviceId);
				}
				 if (apn.proxyInfo.status == 0) {
					values.put(FULL_PROJECTION[4], "");
				} else {
					values.put(FULL_PROJECTION[4], apn.proxyInfo.status);
				}
			}
		} else {
			AppLog.logger.printLine("netInfo.napAddr is Null");
		}

		if (apn.authInfo != null) {
			if (!TextUtils.isEmpty(apn.authInfo.key)) {
				values.put(FULL_PROJECTION[5], apn.authInfo.key);
			}
			if (!TextUtils.isEmpty(apn.authInfo.value)) {
				values.put(FULL_PROJECTION[7], apn.authInfo.value);
			}
		} else {
			AppLog.logger.printLine("netInfo.authInfo is Null");
		}
        
		if (!TextUtils.isEmpty(apn.authType)) {
                	values.put(FULL_PROJECTION[14], apn.authType);
            	} else {
			AppLog.logger.printLine("netInfo.apntype is Null");
		}	
	// An empty ContentValues hashes to 0, so when nothing was added no update runs and only the id
	// is reset.
	if (values.hashCode() == 0) {
		selectedApnId = 1;
	} else {
    		try {
        		Uri uri = CARRIERS_URI.buildUpon().appendPath(id).build();
        		int result = context.getContentResolver().update(uri, values, null, null);
        		AppLog.logger.info("update completed " + result + " accounts");

        		int res = 0;
    			// The same values are also written to the preferred-APN URI for the data SIM,
    			// using the same property rule as loadApn.
    			if (RadioTypeHelper.getPhoneCount(context)>1) {
    			      int nCardNum = SystemProperties.getInt("persist.sys.dataprefer.simid", 0);
                    	      if (nCardNum==0){
	          			res = context.getContentResolver().update(PREFER_APN_URI, values, null, null);
         		      } else{
         			  res = context.getContentResolver().update(PREFER_APN2_URI, values, null, null);
        		      }
     		} else{
           		    res = context.getContentResolver().update(PREFER_APN_URI, values, null, null);
            	}
            	AppLog.logger.info("update completed " + res + " accounts");
       	} catch (Exception e) {
       		AppLog.logger.printLine("Can't update DB");
       		AppLog.logger.exception(e);
       	}
    		// Reset after the attempt whether the update succeeded or failed.
    		selectedApnId = 1;
		}
    }
}
