/*
 * Lets a map implementation expose key, entry and value views by supplying index-based primitives:
 * size, element at index and offset, index lookup, put, set, remove at index and clear. toArray
 * walks indexes 0 to size minus one and reads colGetEntry with the given offset. The static
 * helpers give bulk Set behaviour in terms of any Map. The three views are created lazily and
 * cached per instance, and each holds this object.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

abstract class MapViewCollections {
    protected abstract Map colGetMap();

    protected abstract int colGetSize();

    protected abstract Object colGetEntry(int index, int offset);

    protected abstract int colKeyIndexOf(Object key);

    protected abstract int colValueIndexOf(Object value);

    protected abstract void colPut(Object key, Object value);

    protected abstract Object colSetValue(int offset, Object value);

    protected abstract void colRemoveAt(int offset);

    protected abstract void colClear();

    public static boolean containsAllKeys(Map map, Collection collection) {
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            if (!map.containsKey(iterator.next())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true only if at least one key was removed; keys not in the map are ignored.
     */
    public static boolean removeAllKeys(Map map, Collection collection) {
        int size = map.size();
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            map.remove(iterator.next());
        }
        return size != map.size();
    }

    /**
     * Removes keys through the key set iterator, so the map's key set iterator must support
     * remove.
     */
    public static boolean retainAllKeys(Map map, Collection collection) {
        int size = map.size();
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            if (!collection.contains(iterator.next())) {
                iterator.remove();
            }
        }
        return size != map.size();
    }

    public Object[] toArray(int offset) {
        int colSize = colGetSize();
        Object[] result = new Object[colSize];
        for (int i = 0; i < colSize; i++) {
            result[i] = colGetEntry(i, offset);
        }
        return result;
    }

    /**
     * Follows the Collection.toArray contract: for example, with a given array of length 5 and a
     * size of 3, the same array is filled at 0 to 2 and slot 3 is set to null; with length 2, a
     * new array of length 3 of the same component type is made.
     */
    public Object[] toArray(Object[] array, int offset) {
        Object[] result;
        int colSize = colGetSize();
        if (array.length < colSize) {
            result = (Object[]) Array.newInstance(array.getClass().getComponentType(), colSize);
        } else {
            result = array;
        }
        for (int i = 0; i < colSize; i++) {
            result[i] = colGetEntry(i, offset);
        }
        if (result.length > colSize) {
            result[colSize] = null;
        }
        return result;
    }

    /**
     * The size check comes first, so one containsAll call proves equality; a null or wrongly typed
     * element that makes containsAll throw counts as unequal.
     */
    public static boolean equalsSet(Set set, Object object) {
        boolean equal = false;
        if (set == object) {
            return true;
        }
        if (object instanceof Set) {
            Set s = (Set) object;
            try {
                if (set.size() != s.size()) {
                    return false;
                }
                equal = set.containsAll(s);
                return equal;
            } catch (NullPointerException e) {
                return false;
            } catch (ClassCastException e2) {
                return false;
            }
        }
        return false;
    }

    /**
     * Cached views are built once by the getters below and reused on later calls.
     */
    KeySet keySetCache;

    MapEntrySet entrySetCache;

    ValuesCollection valuesCache;

    public Set getKeySet() {
        if (keySetCache == null) {
            keySetCache = new KeySet(this);
        }
        return keySetCache;
    }

    public Set getEntrySet() {
        if (entrySetCache == null) {
            entrySetCache = new MapEntrySet(this);
        }
        return entrySetCache;
    }

    public Collection getValues() {
        if (valuesCache == null) {
            valuesCache = new ValuesCollection(this);
        }
        return valuesCache;
    }
}
