/*
 * Sets the next activation time to now plus 10800000 ms, which is three hours, through
 * DiagmonPrefs.
 */
package unnamed;

import android.content.Context;

public class ThreeHourAlarmJob implements PeriodicJob {
    @Override
    public void run(Context context) {
        DiagmonPrefs.setTimeToActivate(System.currentTimeMillis() + 10800000L, context);
    }
}
