package unnamed;

import com.syvivo.XDMService;

import java.util.TimerTask;

public class ReceiveTimeoutTask extends TimerTask {

	@Override
	public void run() {
		// Counts one tick per run; past 70 it stops the timer, then resets for appId 0,
		// otherwise retries.
		if (TimerSyncManager.elapsedSeconds >= 70) {
			TimerSyncManager.elapsedSeconds = 0;
			TimerSyncManager.stopTimer();
			FotaLog.logger.verbose("===Receive Fail===");
			if (TimerSyncManager.appId == 0) {
				XDMService.dmState.resetSession();
			} else {
				XDMService.dmState.retrySession();
			}
		} else {
			FotaLog.logger.verbose("== recv Timer[" + TimerSyncManager.elapsedSeconds
					+ "]");
			TimerSyncManager.elapsedSeconds++;
		}
	}
}
