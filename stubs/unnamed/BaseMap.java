package unnamed;

/**
 * Stand-in for the support library's simple array map (outside code, not served here): keys and
 * values interleaved in mArray (key of entry i at 2i, value at 2i+1), mSize entries, linear
 * lookup. Only the members ArrayMap and its views call.
 */
public class BaseMap {
    Object[] mArray = new Object[8];
    int mSize;

    public int indexOfKey(Object key) {
        for (int i = 0; i < mSize; i++) {
            if (key == null ? mArray[i << 1] == null : key.equals(mArray[i << 1])) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfValue(Object value) {
        for (int i = 0; i < mSize; i++) {
            if (value == null ? mArray[(i << 1) + 1] == null : value.equals(mArray[(i << 1) + 1])) {
                return i;
            }
        }
        return -1;
    }

    public void ensureCapacity(int size) {
        if (mArray.length < size << 1) {
            mArray = java.util.Arrays.copyOf(mArray, size << 1);
        }
    }

    /**
     * The support library's SimpleArrayMap inserts a new key at the position its hash sorts to and
     * finds keys by binary search over stored hashes. Here a new key is always appended, so index
     * order is insertion order.
     */
    public Object put(Object key, Object value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            return setValueAt(index, value);
        }
        ensureCapacity(mSize + 1);
        mArray[mSize << 1] = key;
        mArray[(mSize << 1) + 1] = value;
        mSize++;
        return null;
    }

    public Object get(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? mArray[(index << 1) + 1] : null;
    }

    public Object setValueAt(int index, Object value) {
        Object old = mArray[(index << 1) + 1];
        mArray[(index << 1) + 1] = value;
        return old;
    }

    public Object removeAt(int index) {
        Object old = mArray[(index << 1) + 1];
        System.arraycopy(mArray, (index + 1) << 1, mArray, index << 1, (mSize - index - 1) << 1);
        mSize--;
        mArray[mSize << 1] = null;
        mArray[(mSize << 1) + 1] = null;
        return old;
    }

    public Object remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    public void clear() {
        mArray = new Object[8];
        mSize = 0;
    }

    public int size() {
        return mSize;
    }

    public boolean isEmpty() {
        return mSize == 0;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }
}
