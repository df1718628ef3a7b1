/*
 * Runs a one-second watchdog while a reply is received: constructing it starts a shared Timer that
 * fires the task at once and then every 1000 ms, and the static stopTimer tears that timer and
 * task down.
 */
package unnamed;

import com.syvivo.interfaces.XDMInterface;

import java.util.Date;
import java.util.Timer;

/**
 * Receive watchdog: ticks once a second while a reply is read; ReceiveTimeoutTask gives up after
 * 70 ticks. Timer and task are static, as in SendTimer.
 */
public class TimerSyncManager implements XDMInterface {
	private static Timer timer = null;
	private static ReceiveTimeoutTask task = null;
	static int elapsedSeconds = 0;
	static int appId = 0;

	public TimerSyncManager(int appId) {
		task = new ReceiveTimeoutTask();
		timer = new Timer();
		timer.scheduleAtFixedRate(task, new Date(), 1000);
		TimerSyncManager.appId = appId;
	}

	public static void stopTimer() {
		try {
			// The counter is reset even when no timer is running, so a repeated stop only zeroes
			// the count.
			elapsedSeconds = 0;

			if (timer != null && task != null) {
				FotaLog.logger.verbose("=====================>> endTimer(receive)");
				timer.cancel();
				task.cancel();
				timer = null;
				task = null;
				// Stopping the receive watchdog also stops the connection and send timers.
				ConnectionTimer.stopTimer();
				SendTimer.endTimer2();
			}
		} catch (Exception e) {
			FotaLog.logger.printLine(e.toString());
		}
	}
}
