package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * {@link Map} built on {@link BaseMap} whose collection views are created
 * lazily through a {@link MapViewCollections} adapter.
 */
public class ArrayMap extends BaseMap implements Map {
    MapViewCollections collections;

    /**
     * The adapter is built on first use of any view, and later calls return that same instance.
     */
    private MapViewCollections getCollections() {
        if (collections == null) {
            collections = new ArrayMapAdapter(this);
        }
        return collections;
    }

    public void putAll(Map other) {
        // Room is reserved for the current and incoming counts together, so it can exceed the
        // final size when keys overlap.
        ensureCapacity(mSize + other.size());

        for (Iterator i = other.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();

            // Each entry goes through put, so the usual rules for an existing key apply.
            put(e.getKey(), e.getValue());
        }
    }

    public boolean removeAll(Collection keys) {
        return MapViewCollections.removeAllKeys(this, keys);
    }

    /**
     * Returns a {@link Set} view of the entries of this map.
     *
     * @return a {@link Set} view of the entries
     */
    public Set entrySet() {
        return getCollections().getEntrySet();
    }

    /**
     * Returns a {@link Set} view of the keys of this map.
     *
     * @return a {@link Set} view of the keys
     */
    public Set keySet() {
        return getCollections().getKeySet();
    }

    /**
     * Returns a {@link Collection} view of the values of this map.
     *
     * @return a {@link Collection} view of the values
     */
    public Collection values() {
        return getCollections().getValues();
    }
}
