/*
 * Wraps a ParcelFactory in a ParcelCreatorAdapter and returns it as a raw Parcelable.Creator.
 */
package unnamed;

import android.os.Parcelable;

/**
 * Creates a Parcelable.Creator backed by the given factory.
 */
class ParcelCreators {
    static Parcelable.Creator createCreator(ParcelFactory factory) {
        return new ParcelCreatorAdapter(factory);
    }

}
