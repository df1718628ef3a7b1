/*
 * Static logging front end. A static initializer builds a LogWriter tagged "FOTA" and an
 * EncryptedLogWriter, then joins them in a CompositeListener that every level method forwards to.
 * logger, TAG and d are the same object, so init's tag change applies to all three.
 */
package unnamed;

public class AppLog {

    public static final LogWriter logger;
    public static final EncryptedLogWriter encryptedWriter;
    public static final CompositeListener compositeListener;
    public static final LogWriter TAG;
    public static final LogWriter d;



    static {
        // AppLog is registered with StackTraceLogger before any writer is built.
        StackTraceLogger.addIgnoredClasses(AppLog.class);
        logger = LogWriter.create("FOTA");
        TAG = logger;
        d = logger;
        encryptedWriter = new EncryptedLogWriter();
        // Every level method below goes through this one listener, so each message reaches both
        // writers passed to it.
        compositeListener = new CompositeListener(logger, encryptedWriter);
    }

    public static void info(String text) {
        compositeListener.info(text);
    }

    public static void error(String text) {
        compositeListener.error(text);
    }

    public static void debug(String text) {
        compositeListener.debug(text);
    }

    public static void warn(String text) {
        compositeListener.warn(text);
    }

    public static void verbose(String text) {
        compositeListener.verbose(text);
    }

    public static void exception(Throwable error) {
        compositeListener.exception(error);
    }

    /**
     * Kept as an alias, with the same result as exception.
     */
    public static void logException(Throwable error) {
        exception(error);
    }

    /**
     * Alias that logs at verbose level.
     */
    public static void log(String text) {
        verbose(text);
    }

    public static void init(String tag) {
        // Replaces the logger's tag with the given text; nothing is written.
        logger.setTag(tag);
    }

}
