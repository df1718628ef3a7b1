package unnamed;

import android.util.Log;

import java.io.Writer;

/**
 * A writer that writes its contents to a log buffer.
 */
public class LogLineWriter extends Writer {
    // Accumulated log buffer
    private StringBuilder buffer;

    // Log tag
    private final String tag;

    /**
     * A new writer that writes to the @a tag log with an initial buffer size of 128 characters.
     */
    public LogLineWriter(String tag) {
        super();
        buffer = new StringBuilder(128);
        this.tag = tag;
    }

    /**
     * Flushes the remaining characters but does not close the writer.
     */
    @Override
    public void close() {
        // Only flushes; the writer remains usable after close.
        flushLine();
    }

    /**
     * Flushes the output buffer.
     */
    @Override
    public void flush() {
        flushLine();
    }

    /**
     * Writes to the buffer and flushes the buffer at the newline separators.
     */
    @Override
    public void write(char[] cbuf, int off, int len) {
        for (int i = 0; i < len; i++) {
            char next = cbuf[off + i];
            // Each newline sends the buffered text as one Log.d entry. The newline itself is not
            // logged, and other characters such as '\r' are kept.
            if (next == '\n') {
                flushLine();
            } else {
                buffer.append(next);
            }
        }
    }

    /**
     * Flushes the buffer writing to the log.
     */
    private void flushLine() {
        // An empty buffer is skipped, so consecutive newlines or repeated flushes produce no empty
        // log entries.
        if (buffer.length() > 0) {
            Log.d(tag, buffer.toString());
            // The same builder is cleared and reused for the next line.
            buffer.delete(0, buffer.length());
        }
    }
}
