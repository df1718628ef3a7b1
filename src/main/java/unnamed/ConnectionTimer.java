package unnamed;

import com.syvivo.interfaces.XDMInterface;

import java.util.Date;
import java.util.Timer;

public class ConnectionTimer implements XDMInterface {
    private static Timer timer = null;
    private static ConnectTimerTask task = null;
    static int sendCount = 0;
    static int mode = 0;

    /**
     * Each construction cancels a running shared timer, replaces timer and task and starts ticking
     * at once from a zero count.
     */
    public ConnectionTimer(int mode_) {
        if (timer != null) {
            timer.cancel();
            sendCount = 0;
        }
        task = new ConnectTimerTask();
        timer = new Timer();
        this.startTimer();
        mode = mode_;
    }

    public static void startTimer() {
        // First run is now, then every 1000 ms at a fixed rate.
        timer.scheduleAtFixedRate(task, new Date(), 1000);
    }

    /**
     * The counter always resets (mode keeps the appId for the task); cancelling happens only when
     * both exist, and nulling them lets a new constructor schedule afresh.
     */
    public static void stopTimer() {
        try {
            sendCount = 0;

            if (timer != null && task != null) {
                FotaLog.logger.verbose("=====================>> endTimer(connect)");
                timer.cancel();
                task.cancel();

                timer = null;
                task = null;

                TimerSyncManager.stopTimer();
                SendTimer.endTimer2();
            }
        } catch (Exception e) {
            FotaLog.logger.printLine(e.toString());
        }
    }

}
