package unnamed;

import android.content.Context;

/**
 * Runs the wrapped job with the given context.
 */
public class ContextDelegate implements PeriodicJob {
    private final PeriodicJob job;

    public ContextDelegate(PeriodicJob job) {
        this.job = job;
    }

    @Override
    public void run(Context context) {
        job.run(context);
    }
}
