/*
 * Adapts an ArrayMap to the MapViewCollections hooks by passing size, key and value lookups, puts,
 * value sets, removals and clears straight to the wrapped store, and reads entries directly from
 * its backing array.
 */
package unnamed;

import java.util.Map;

class ArrayMapAdapter extends MapViewCollections {
    final ArrayMap store;

    ArrayMapAdapter(ArrayMap arraymap) {
        super();
        store = arraymap;
    }

    @Override
    protected int colGetSize() {
        return store.mSize;
    }

    @Override
    protected Object colGetEntry(int i, int j) {
        // Each entry takes two slots of mArray, so entry i starts at index 2i and j picks the slot
        // within it; for example, i=3 and j=1 reads index 7.
        return store.mArray[(i << 1) + j];
    }

    @Override
    protected int colKeyIndexOf(Object key) {
        return store.indexOfKey(key);
    }

    @Override
    protected int colValueIndexOf(Object value) {
        return store.indexOfValue(value);
    }

    @Override
    protected Map colGetMap() {
        return store;
    }

    @Override
    protected void colPut(Object key, Object value) {
        store.put(key, value);
    }

    @Override
    protected Object colSetValue(int i, Object value) {
        return store.setValueAt(i, value);
    }

    @Override
    protected void colRemoveAt(int i) {
        store.removeAt(i);
    }

    @Override
    protected void colClear() {
        store.clear();
    }
}
