/*
 * Static logging facade that sends info, debug, error and exception messages through one tagged
 * logger into a printer whose writer is built around an in-memory byte buffer. The agent's own log
 * can then be read back as bytes with getBufferedBytes. The static initializer wires logger,
 * printer and buffer together once, when the class loads.
 */
package com.sec.android.diagmonagent.log;

import unnamed.LogListener;
import unnamed.LogPrinter;
import unnamed.LogTag;
import unnamed.MemoryStreamBuffer;
import unnamed.StackTraceLogger;
import unnamed.TaggedLogger;
import unnamed.TimedTask;

public class DiagLog {
    private static LogListener logger;
    private static LogPrinter printer;
    private static MemoryStreamBuffer byteBuffer;
    
    static {
        StackTraceLogger.addIgnoredClasses(DiagLog.class);
        printer = new LogPrinter();
        logger = new TaggedLogger(printer, LogTag.create("DiagMonAgentByteArray"));
        byteBuffer = new MemoryStreamBuffer();
        printer.setWriter(new TimedTask(byteBuffer, 1048576L));
    }

    public static void logInfo(String message) {
        logger.info(message);
    }

    public static void logDebug(String message) {
        logger.debug(message);
    }

    public static void logError(String message) {
        logger.error(message);
    }

    /**
     * Returns the buffer's current contents. ByteArrayLogEntry calls this when the agent's own log
     * is packaged.
     */
    public static byte[] getBufferedBytes() {
        return byteBuffer.toByteArray();
    }

    public static void logException(Throwable throwable) {
        logger.exception(throwable);
    }
}
