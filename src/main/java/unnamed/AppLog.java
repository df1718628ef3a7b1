package unnamed;

/**
 * Static logging front; every level goes through compositeListener, built over logger and
 * encryptedWriter.
 */
public class AppLog {

    public static final LogWriter logger;
    public static final EncryptedLogWriter encryptedWriter;
    public static final CompositeListener compositeListener;



    static {
        // AppLog is registered with LoggerFactory before the "FOTA" writer is created.
        LoggerFactory.addIgnoredClasses(AppLog.class);
        logger = LogWriter.create("FOTA");
        encryptedWriter = new EncryptedLogWriter();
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

    public static void printLine(String line) {
        // Only replaces the logger's tag with the given text; nothing is written.
        logger.setTag(line);
    }

}
