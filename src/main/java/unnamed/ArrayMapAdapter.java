package unnamed;

import java.util.Map;

/**
 * Exposes the ArrayMap to MapCollections views; every change goes straight to the store.
 */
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
        // Keys and values are interleaved: entry i's key is at 2i and its value at 2i+1, e.g. i=3,
        // j=1 reads index 7.
        return store.mArray[(i << 1) + j];
    }

    @Override
    protected int colKeyIndexOf(Object obj) {
        return store.indexOfKey(obj);
    }

    @Override
    protected int colValueIndexOf(Object obj) {
        return store.indexOfValue(obj);
    }

    @Override
    protected Map colGetMap() {
        return store;
    }

    @Override
    protected void colPut(Object obj, Object obj1) {
        store.put(obj, obj1);
    }

    @Override
    protected Object colSetValue(int i, Object obj) {
        return store.setValueAt(i, obj);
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
