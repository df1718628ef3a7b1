/*
 * Runs on each SendTimer tick, counting missed sends in SendTimer.failureCount and, at the limit,
 * stopping the timer and handing control to XDMService.dmState.
 */
package unnamed;

import com.syvivo.XDMService;

import java.util.TimerTask;

public class SendTimeoutTask extends TimerTask { 

    public void run() {

        // After 70 ticks the timer stops; appId 0 reports failure, otherwise a retry.
        if( SendTimer.failureCount >= 70 ) {
            SendTimer.failureCount = 0;
            SendTimer.endTimer2();

            FotaLog.logger.verbose("===Send Fail===");

            if( SendTimer.appId == 0 ) {
                XDMService.dmState.handleFailure();
            } else {
                XDMService.dmState.handleRetry();
            }

        } else {
            // Ticks are logged only once the count exceeds 3, so early ticks stay quiet.
            if (SendTimer.failureCount > 3) {
                FotaLog.logger.verbose("== send Timer[" + SendTimer.failureCount + "]");
            }

            SendTimer.failureCount++;
        }
    }
}
