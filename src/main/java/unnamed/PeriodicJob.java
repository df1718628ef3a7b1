/*
 * Contract for a periodic job whose work runs in run with a Context.
 */
package unnamed;

import android.content.Context;

public interface PeriodicJob {
    public void run(Context context);
}
