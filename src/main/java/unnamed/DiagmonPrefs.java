/*
 * Reads and writes the diagmon server type index and an activation time in the private preferences
 * file DIAGMON_PREFERENCE, and reads the system error-log agreement setting. A null context makes
 * the getters return defaults (2 and 0), and the setters do nothing.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public class DiagmonPrefs {
    public static int getServerTypeIndex(Context context){
        // The value 2 is returned for a null context, a missing key or anything outside 0..2; a
        // stored 5 or -1 both read back as 2. That keeps the result a valid index for
        // DevicePushRequest's serverUrls lookup.
        int index = 2;
        SharedPreferences prefs = null;
        if (context != null) {
            prefs = context.getSharedPreferences("DIAGMON_PREFERENCE", Context.MODE_PRIVATE);
            index = (prefs != null) ? prefs.getInt("DIAGMON_SERVER_URL_TYPE", 2) : 2;
            if (index < 0 || index > 2) {
                index = 2;
            }
        }
        return index;
    }

    /**
     * No range check here; an out-of-range value is stored but read back as 2.
     */
    public static void setServerTypeIndex(int index, Context context){
        SharedPreferences prefs = null;
        if (context != null) {
            prefs = context.getSharedPreferences("DIAGMON_PREFERENCE", Context.MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                // Both edits go in one editor, and apply commits them asynchronously.
                editor.remove("DIAGMON_SERVER_URL_TYPE");
                editor.putInt("DIAGMON_SERVER_URL_TYPE", index);
                editor.apply();
            }
            FotaLog.logger.error("setServerTypeIndex : " + index);
        }
    }

    public static long getTimeToActivate(Context context) {
        long time = 0;
        SharedPreferences prefs = getPreferences(context);
        if (prefs != null) {
            time = prefs.getLong("DIAGMON_TIME_TO_ACTIVATE", 0);
        }
        return time;
    }

    public static void setTimeToActivate(long ts, Context context) {
        SharedPreferences prefs = getPreferences(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("DIAGMON_TIME_TO_ACTIVATE");
            editor.putLong("DIAGMON_TIME_TO_ACTIVATE", ts);
            editor.apply();
            FotaLog.logger.error("setTimeToActivate: " + ts);
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        SharedPreferences prefs = null;
        if (context == null) {
            FotaLog.logger.error("context is null");
        } else {
            // Mode 0 equals Context.MODE_PRIVATE, so this opens the same file as the other
            // methods.
            prefs = context.getSharedPreferences("DIAGMON_PREFERENCE", 0);
            if (prefs == null) {
                FotaLog.logger.error("settingPrefs is null");
            }
        }
        return prefs;
    }

    /**
     * Any nonzero setting counts as agreed; a missing setting or a null context gives false.
     */
    public static boolean isSamsungErrorLogAgreed(Context context) {
        return context != null
                && Settings.System.getInt(context.getContentResolver(), "samsung_errorlog_agree", 0) != 0;
    }
}
