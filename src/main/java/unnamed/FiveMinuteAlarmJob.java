/*
 * Sets the next activation time to now plus 300000 ms, which is five minutes, through
 * DiagmonPrefs.
 */
package unnamed;

import android.content.Context;

public class FiveMinuteAlarmJob implements PeriodicJob {
    @Override
    public void run(Context context) {
        DiagmonPrefs.setTimeToActivate(System.currentTimeMillis() + 300000L, context);
    }
}
