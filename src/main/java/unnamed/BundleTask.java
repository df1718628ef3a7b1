/*
 * Runs as a Bundle holder whose execute passes itself to a new BundleStateSaver, replaces that
 * saver's bundle field with the source, then calls save.
 */
package unnamed;

import android.os.Bundle;

public class BundleTask extends BundleHolder implements BundleProvider {
    public BundleTask() {
    }

    public BundleTask(Bundle aBundle) {
        super(aBundle);
    }

    public void execute(Bundle source) {
        BundleStateSaver saver = new BundleStateSaver(this);
        saver.bundle = source;
        saver.save();
    }
}
