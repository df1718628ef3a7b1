/*
 * Keeps written bytes in memory: openOutputStream always returns the same buffer, getSize reports
 * how many bytes it holds, and close empties it for reuse.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class MemoryStreamBuffer extends TextFileStore {
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public byte[] toByteArray() {
        return buffer.toByteArray();
    }

    @Override
    protected long getSize() {
        return buffer.size();
    }

    @Override
    public void close() {
        buffer.reset();
    }

    @Override
    public OutputStream openOutputStream() {
        return buffer;
    }
}
