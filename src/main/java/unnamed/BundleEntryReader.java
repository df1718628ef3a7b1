package unnamed;

import android.os.Bundle;

/**
 * Adds nothing; both constructors pass straight to BundleEntries.
 */
public class BundleEntryReader extends BundleEntries implements BundleProvider {

    public BundleEntryReader() {
        super();
    }

    public BundleEntryReader(Bundle bundle) {
        super(bundle);
    }
}
