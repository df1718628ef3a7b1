package com.sec.android.diagmonagent.log;

import unnamed.LogListener;
import unnamed.LogPrinter;
import unnamed.LogTag;
import unnamed.MemoryStreamBuffer;
import unnamed.StackTraceLogger;
import unnamed.TaggedLogger;
import unnamed.TimedTask;

/**
 * Log lines are routed to an in-memory buffer rather than to a file. finish() then stores that
 * buffer in the archive.
 */
public class DiagLog {
    private static LogListener fileLogger;
    private static LogPrinter consoleLogger;
    private static MemoryStreamBuffer byteBuffer;
    
    static {
        StackTraceLogger.addIgnoredClasses(DiagLog.class);
        consoleLogger = new LogPrinter();
        fileLogger = new TaggedLogger(consoleLogger, LogTag.create("DiagMonAgentByteArray"));
        byteBuffer = new MemoryStreamBuffer();
        // The writer is given a bound of 1048576, which is 1024 × 1024.
        consoleLogger.setWriter(new TimedTask(byteBuffer, 1048576L));
    }

    public static void logInfo(String message) {
        fileLogger.info(message);
    }

    public static void logDebug(String message) {
        fileLogger.debug(message);
    }

    public static void logError(String message) {
        fileLogger.error(message);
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
