/*
 * Runs a SendTimeoutTask every second on a static Timer, which starts right away when a SendTimer
 * is constructed, and endTimer2 stops it. Because the timer, task and counters are static, a new
 * instance replaces the references to any earlier timer.
 */
package unnamed;

import com.syvivo.interfaces.XDMInterface;
import com.syvivo.ui.StateFlag;

import java.util.Date;
import java.util.Timer;

public class SendTimer implements XDMInterface {
	private static Timer timer = null;
	private static SendTimeoutTask heartbeatTask = null;
	static int failureCount = 0;
	static int appId = 0;

	public SendTimer(int appId) {
		heartbeatTask = new SendTimeoutTask();
		timer = new Timer();
		startTimer();
		SendTimer.appId = appId;
	}	

	public static void startTimer() {
		// This needs a live timer and a task that hasn't been cancelled, so calling it after
		// endTimer2 without constructing a new SendTimer throws.
		timer.scheduleAtFixedRate(heartbeatTask, new Date(), 1000);
	}

	public static void endTimer2() {
		try {
			// The counter resets even when no timer is running; appId is kept for the task.
			failureCount = 0;
		
			if (timer != null && heartbeatTask != null) {
				if(!StateFlag.isEnabled()) FotaLog.logger.printDebug("=====================>> endTimer(send)");
				timer.cancel();
				heartbeatTask.cancel();
				// Setting both references to null makes a second call do nothing except reset the
				// counter. The connection and sync timers are stopped together with this one, and
				// any exception is logged instead of thrown.
				timer = null;		
				heartbeatTask = null;
				ConnectionTimer.stopTimer();
				TimerSyncManager.stopTimer();			
			}
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}
	}
}
