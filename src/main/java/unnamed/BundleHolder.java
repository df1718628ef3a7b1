/*
 * Holds one mutable Bundle behind the BundleProvider interface; every constructor stores its
 * Bundle through setBundle, and the no-argument one starts with an empty Bundle.
 */
package unnamed;

import android.os.Bundle;

public class BundleHolder implements BundleProvider {
    protected Bundle bundle;

    public BundleHolder() {
        this(new Bundle());
    }

    public BundleHolder(Bundle aBundle) {
        setBundle(aBundle);
    }

    public BundleHolder(BundleProvider aBundleProvider) {
        setBundle(aBundleProvider.getBundle());
    }

    @Override
    public Bundle getBundle() {
        return this.bundle;
    }

    public void setBundle(Bundle aBundle) {
        this.bundle = aBundle;
    }
}
