/*
 * Wraps one SyncHttpConnection shared by all instances. A static counter, also shared by all
 * instances, caps connection retries.
 */
package unnamed;

public class RetryPolicy {
    public static SyncHttpConnection helper;
    private static int retryCount;
    public UploadEventHandler callback;

    static {
        retryCount = 0;
    }

    public RetryPolicy() {
        this.callback = null;
        if (helper == null) {
            helper = new SyncHttpConnection();
        }
    }

    public void closeConnection(final int appId) {
        helper.closeConnection(appId);
    }

    public int initHttp(final int appId) {
        return helper.initHttp(appId);
    }

    public void releaseHttpObject(final int appId) {
        helper.releaseHttpObject(appId);
    }

    /**
     * With the counter at 0 to 9 it is incremented and true is returned. At 10 it stops three
     * timers, resets to 0 and returns false, so ten retries are allowed per cycle.
     */
    public boolean shouldRetry() {
        FotaLog.logger.verbose("ConntectRetryCount " + RetryPolicy.retryCount);
        if (RetryPolicy.retryCount >= 10) {
            ConnectionTimer.stopTimer();
            TimerSyncManager.stopTimer();
            SendTimer.endTimer2();
            RetryPolicy.retryCount = 0;
            return false;
        }
        ++RetryPolicy.retryCount;
        return true;
    }

    /**
     * Sets the shared counter directly, for every instance.
     */
    public static void setRetryCount(final int retryCount) {
        RetryPolicy.retryCount = retryCount;
    }
}
