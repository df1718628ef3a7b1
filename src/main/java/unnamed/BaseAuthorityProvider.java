/*
 * If the base onCreate succeeds, adds an empty authorityList bundle to the inherited data.
 * Otherwise it returns false.
 */
package unnamed;

import android.os.Bundle;

public abstract class BaseAuthorityProvider extends BaseProvider {
    @Override
    public boolean onCreate() {
        if (!super.onCreate()) {
            return false;
        }
        data.putBundle("authorityList", Bundle.EMPTY);
        return true;
    }
}
