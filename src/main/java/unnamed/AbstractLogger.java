/*
 * Subclasses supply onResult, the single sink for every message, and each level method first
 * passes the text through formatMessage. The short aliases only forward: v goes to verbose; d and
 * printDebug go to debug; printLine, println and e go to error; e(Throwable) goes to exception.
 */
package unnamed;

import android.util.Log;

/**
 * Base of the loggers: every level method hands the caller-tagged text to onResult with its
 * android.util.Log priority.
 */
public abstract class AbstractLogger extends StackTraceLogger implements ResultListener, LogListener {
    /**
     * These priorities equal android.util.Log's, from VERBOSE (2) up to ERROR (6), so onResult can
     * hand them to Log.println unchanged.
     */
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;

    @Override
    public abstract void onResult(int level, String message);

    public void verbose(String text) {
        onResult(VERBOSE, formatMessage(text));
    }

    @Override
    public void debug(String text) {
        onResult(DEBUG, formatMessage(text));
    }

    @Override
    public void info(String text) {
        onResult(INFO, formatMessage(text));
    }

    public void warn(String text) {
        onResult(WARN, formatMessage(text));
    }

    @Override
    public void error(String text) {
        onResult(ERROR, formatMessage(text));
    }

    @Override
    public void exception(Throwable error) {
        // An exception is logged at ERROR as the full stack-trace text produced by
        // Log.getStackTraceString.
        onResult(ERROR, formatMessage(Log.getStackTraceString(error)));
    }

    public void v(String text) {
        verbose(text);
    }

    public void d(String text) {
        debug(text);
    }

    public void printDebug(String text) {
        debug(text);
    }

    public void printLine(String text) {
        error(text);
    }

    public void println(String text) {
        error(text);
    }

    public void e(String text) {
        error(text);
    }

    public void e(Throwable error) {
        exception(error);
    }
}
