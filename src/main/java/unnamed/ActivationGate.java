/*
 * Runs the inherited registration job only once a stored activation time has been reached;
 * otherwise run does nothing.
 */
package unnamed;

import android.content.Context;

public class ActivationGate extends ServiceRegistrationJob
{  
  @Override
  public void run(Context context)
  {
    if (isActivationDue(context)) {
      super.run(context);
    }
  }
  
  private boolean isActivationDue(Context context)
  {
    long timeToActivate = DiagmonPrefs.getTimeToActivate(context);
    // Zero means no activation time was ever stored, so the job is skipped rather than run at
    // once.
    if (timeToActivate == 0L)
    {
      FotaLog.d.verbose("timeToActivate is not set. Do not anything.");
      return false;
    }
    if (System.currentTimeMillis() < timeToActivate)
    {
      FotaLog.d.verbose("It is not the time to activate. Do not anything. System.currentTimeMillis(): " + System.currentTimeMillis() + ", timeToActivate: " + timeToActivate);
      return false;
    }
    return true;
  }
}
