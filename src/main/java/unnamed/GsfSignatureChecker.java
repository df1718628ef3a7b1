package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Push registration needs the Google Services Framework, which GCM delivers through.
 */
public class GsfSignatureChecker {
    public static boolean isGsfSignatureValid(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.google.android.gsf",
                    PackageManager.GET_SIGNATURES).signatures != null;
        } catch (PackageManager.NameNotFoundException e) {
            FotaLog.logger.debug("GSF is not installed");
            return false;
        }
    }
}
