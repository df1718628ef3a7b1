package unnamed;

import android.os.Bundle;

import java.io.IOException;

/**
 * Walks the source's Bundle: nested Bundles go to writeBundle, other values to writeString as
 * text; null values are skipped.
 */
abstract class ObjectSink {
    private final BundleProvider source;

    ObjectSink(BundleProvider source) {
        this.source = source;
    }

    public abstract void writeBundle(Bundle bundle) throws IOException;

    public abstract void writeString(String string) throws IOException;

    void write(Object value) throws IOException {
        if (value instanceof Bundle) {
            writeBundle((Bundle) value);
        } else if (value != null) {
            writeString(String.valueOf(value));
        }
    }

    void flatten() {
        try {
            write(source.getBundle());
        } catch (IOException e) {
            FotaLog.logger.exception(e);
        }
    }
}
