/*
 * Appends each line as UTF-8 text ending in a newline to whatever stream the subclass supplies,
 * and lets callers compare the stored size, which the subclass also reports, against a limit.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Sink that writes each line to a stream and reports how much it holds.
 */
public abstract class TextFileStore extends Logger {
    protected abstract long getSize();

    public abstract OutputStream openOutputStream();

    @Override
    public void info(String line) {
        try {
            openOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // The line is lost; nothing else can report it.
        }
    }

    public boolean isLargerThan(long limit) {
        // Strictly greater: a size equal to the limit gives false.
        return getSize() > limit;
    }
}
