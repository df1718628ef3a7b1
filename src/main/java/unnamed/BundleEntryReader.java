/*
 * HttpHeaders subclass, built empty or from a Bundle, that adds only the BundleProvider type.
 */
package unnamed;

import android.os.Bundle;

public class BundleEntryReader extends HttpHeaders implements BundleProvider {

    public BundleEntryReader() {
        super();
    }

    public BundleEntryReader(Bundle bundle) {
        super(bundle);
    }
}
