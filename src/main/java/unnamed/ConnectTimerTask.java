/*
 * Timer tick that counts connection attempts in ConnectionTimer.sendCount. Once the count reaches
 * 70, it resets the count, stops the timer and reports a Wi-Fi failure when ConnectionTimer.mode
 * is 0, or a mobile failure for any other mode.
 */
package unnamed;

import com.syvivo.XDMService;

import java.util.TimerTask;

public class ConnectTimerTask extends TimerTask
{
  public void run()
  {
    if (ConnectionTimer.sendCount >= 70) {
      ConnectionTimer.sendCount = 0;
      ConnectionTimer.stopTimer();
      FotaLog.d.verbose("===Connect Fail===");
      if (ConnectionTimer.mode == 0) {
        XDMService.dmState.onWifiConnectFailed();
      } else {
        XDMService.dmState.onMobileConnectFailed();
      }
    }else {
        FotaLog.d.verbose("== Connect Timer[" + ConnectionTimer.sendCount + "]");
        ConnectionTimer.sendCount += 1;
    }
  }
}
