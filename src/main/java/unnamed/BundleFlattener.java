/*
 * Flattens a Bundle into path/value pairs. writeBundle visits each key, makes the path
 * "parent/key" and calls write on the value; writeString records the current path with the string.
 * With the root path ".", key "k" holding "v" gives the entry {"./k", "v"} when write passes
 * strings to writeString.
 */
package unnamed;

import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class BundleFlattener extends ObjectSink {

    final BundleProvider visitor;
    /**
     * Each entry is a two-element String array of path and value, in visiting order.
     */
    List entries;
    private String path;

    BundleFlattener(BundleProvider writer) {
        super(writer);
        entries = new ArrayList();
        path = ".";
        visitor = writer;
    }

    @Override
    public void writeBundle(Bundle bundle) throws IOException {
        String oldPath = path;
        String key;
        for (Iterator keyIterator = bundle.keySet().iterator();keyIterator.hasNext();) {
            key = (String) keyIterator.next();
            // Built from oldPath each time, so sibling keys do not pile up in the path.
            path = oldPath + "/" + key;
            write(bundle.get(key));
        }

        // Restored so that later siblings at the outer level keep their parent path.
        path = oldPath;
    }

    @Override
    public void writeString(String string) {
        entries.add(new String[] {
                path, string
        });
    }
}
