/*
 * Creates objects from a Parcel with a given ClassLoader, and typed arrays.
 */
package unnamed;

import android.os.Parcel;

public interface ParcelFactory {
    Object createFromParcel(Parcel parcel, ClassLoader loader);

    Object[] newArray(int size);
}
