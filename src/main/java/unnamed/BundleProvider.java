package unnamed;

import android.os.Bundle;

/**
 * Anything that hands out a Bundle to be flattened or written.
 */
public interface BundleProvider {
    Bundle getBundle();
}
