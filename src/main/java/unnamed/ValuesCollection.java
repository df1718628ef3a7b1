/*
 * Presents the values held by a MapViewCollections as a java.util.Collection view. Size, lookups,
 * removals and clear go straight to the backing store, so changes show on both sides. Iteration,
 * removeAll, retainAll and toArray all pass the same column argument 1 to the store's calls. add
 * and addAll always throw.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

final class ValuesCollection implements Collection {
    final MapViewCollections collections;

    ValuesCollection(MapViewCollections colls) {
        this.collections = colls;
    }

    @Override
    public boolean add(Object object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        this.collections.colClear();
    }

    @Override
    public boolean contains(Object object) {
        // A negative index from colValueIndexOf means the value is absent.
        return this.collections.colValueIndexOf(object) >= 0;
    }

    @Override
    public boolean containsAll(Collection c) {
        // An empty argument returns true; the loop stops at the first value not found.
        Iterator e = c.iterator();
        while (e.hasNext()) {
            if (!contains(e.next())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEmpty() {
        return this.collections.colGetSize() == 0;
    }

    @Override
    public Iterator iterator() {
        return new ValueIterator(this.collections, 1);
    }

    @Override
    public boolean remove(Object object) {
        // Only the one entry at the reported index is removed, even if the value occurs more than
        // once.
        int index = this.collections.colValueIndexOf(object);
        if (index < 0) {
            return false;
        }
        this.collections.colRemoveAt(index);
        return true;
    }

    @Override
    public boolean removeAll(Collection c) {
        boolean modified = false;
        int i = 0;
        int size = this.collections.colGetSize();
        // After a removal, i and size are both decremented so the same index is read again; this
        // relies on colRemoveAt moving later entries down. Example: with size 3, removing index 0
        // leaves size 2, and the next pass reads index 0 again.
        while (i < size) {
            if (c.contains(this.collections.colGetEntry(i, 1))) {
                this.collections.colRemoveAt(i);
                i--;
                size--;
                modified = true;
            }
            i++;
        }
        return modified;
    }

    @Override
    public boolean retainAll(Collection c) {
        boolean modified = false;
        int i = 0;
        int size = this.collections.colGetSize();
        while (i < size) {
            // Same index stepping as removeAll with the test inverted: entries whose value c lacks
            // are removed.
            if (!c.contains(this.collections.colGetEntry(i, 1))) {
                this.collections.colRemoveAt(i);
                i--;
                size--;
                modified = true;
            }
            i++;
        }
        return modified;
    }

    @Override
    public int size() {
        return this.collections.colGetSize();
    }

    @Override
    public Object[] toArray() {
        return this.collections.toArray(1);
    }

    @Override
    public Object[] toArray(Object[] array) {
        return this.collections.toArray(array, 1);
    }
}
