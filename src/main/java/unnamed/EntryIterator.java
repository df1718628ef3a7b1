/*
 * Iterates the entries of a MapViewCollections by index and returns itself as the Map.Entry, so
 * key and value reads go straight to the owner through colGetEntry with column 0 or 1. Entry
 * methods only work between next and remove. The range is fixed at construction and changes only
 * through this iterator's own removals.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

final class EntryIterator implements Iterator, Map.Entry {
    boolean canRemove;
    int lastIndex;
    final MapViewCollections owner;
    int index;

    public Object next() {
        return nextEntry();
    }

    EntryIterator(MapViewCollections owner) {
        this.owner = owner;
        this.canRemove = false;
        // lastIndex is the last valid index and index starts one before the first, so an empty
        // owner gives lastIndex -1 and hasNext is false at once.
        this.lastIndex = (owner.colGetSize() - 1);
        this.index = -1;
    }

    public boolean hasNext() {
        return (this.index < this.lastIndex);
    }

    public java.util.Map.Entry nextEntry() {
        this.index += 1;
        this.canRemove = true;
        return this;
    }

    public void remove() {
        if (!this.canRemove) {
            throw new IllegalStateException();
        }
        this.owner.colRemoveAt(this.index);
        // Stepping both counters back makes the next call to next visit the same index again;
        // removing at index 2 of 5 entries leaves index 1 and lastIndex 3.
        this.index -= 1;
        this.lastIndex -= 1;
        this.canRemove = false;
    }

    public Object getKey() {
        if (!this.canRemove) {
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }
        return this.owner.colGetEntry(this.index, 0);
    }

    public Object getValue() {
        if (!this.canRemove) {
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }
        return this.owner.colGetEntry(this.index, 1);
    }

    public Object setValue(Object object) {
        if (!this.canRemove) {
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }
        return this.owner.colSetValue(this.index, object);
    }

    public final boolean equals(Object object) {
        if (!this.canRemove) {
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }
        if (!(object instanceof java.util.Map.Entry)) {
            return false;
        }
        java.util.Map.Entry entry = (java.util.Map.Entry) object;
        if (!ArrayUtils.objectEquals(entry.getKey(), this.owner.colGetEntry(this.index, 0))) {
            return false;
        }
        if (!ArrayUtils.objectEquals(entry.getValue(), this.owner.colGetEntry(this.index, 1))) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        if (!this.canRemove) {
            throw new IllegalStateException("This container does not support retaining Map.Entry objects");
        }
        Object key = this.owner.colGetEntry(this.index, 0);
        Object value = this.owner.colGetEntry(this.index, 1);
        // XORs the key and value hashes, counting null as 0, which is the formula Map.Entry
        // defines, so this entry hashes the same as other entry types.
        return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
    }

    public final String toString() {
        return getKey() + "=" + getValue();
    }
}
