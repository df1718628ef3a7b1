/*
 * Adapts a ParcelFactory to Android's Parcelable.Creator by forwarding both creation calls to it.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

class ParcelCreatorAdapter implements Parcelable.Creator {
    final ParcelFactory factory;

    public ParcelCreatorAdapter(ParcelFactory factory) {
        this.factory = factory;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        // Passes null as the factory's second argument.
        return this.factory.createFromParcel(source, null);
    }

    @Override
    public Object[] newArray(int size) {
        return this.factory.newArray(size);
    }
}
