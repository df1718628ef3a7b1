/*
 * Picks a Parcelable.Creator for the factory: ParcelCreators.createCreator on API level 13
 * (HONEYCOMB_MR2) or later, otherwise a ParcelCreatorAdapter around it.
 */
package unnamed;

import android.os.Build;
import android.os.Parcelable;

public class ParcelableFactory {
    public static Parcelable.Creator newCreator(ParcelFactory factory) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            return ParcelCreators.createCreator(factory);
        }
        return new ParcelCreatorAdapter(factory);
    }
}
