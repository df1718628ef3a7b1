package com.sec.android.diagmonagent.log;

import unnamed.BoundedLogWriter;
import unnamed.LogBuffer;
import unnamed.LogCallerFilter;
import unnamed.LogPrinter;
import unnamed.LogTag;
import unnamed.Logger;
import unnamed.TaggedLogger;

/**
 * Log lines are routed to an in-memory buffer rather than to a file. finish() then stores that
 * buffer in the archive.
 */
public class DiagLog {
    private static Logger fileLogger;
    private static LogPrinter consoleLogger;
    private static LogBuffer byteBuffer;
    
    static {
        LogCallerFilter.addIgnoredClasses(DiagLog.class);
        consoleLogger = new LogPrinter();
        fileLogger = new TaggedLogger(consoleLogger, LogTag.create("DiagMonAgentByteArray"));
        byteBuffer = new LogBuffer();
        // The writer is given a bound of 1048576, which is 1024 × 1024.
        consoleLogger.setWriter(new BoundedLogWriter(byteBuffer, 1048576L));
    }

    public static void logInfo(String message) {
        fileLogger.info(message);
    }

    public static void logDebug(String message) {
        fileLogger.error(message);
    }

    public static void logError(String message) {
        fileLogger.debug(message);
    }

    /**
     * Returns the buffer contents at the time of the call, which is what ByteArrayLogEntry stores.
     */
    public static byte[] getBufferedBytes() {
        return byteBuffer.toByteArray();
    }

    public static void logException(Throwable throwable) {
        fileLogger.exception(throwable);
    }
}
