/*
 * Walks one column of a MapViewCollections by index and reads each element through colGetEntry.
 * Its size is taken at construction and shrinks only through its own removals.
 */
package unnamed;

import java.util.Iterator;

final class ValueIterator implements Iterator {
    boolean removable;
    int cursor;
    final int column;
    int size;
    final MapViewCollections owner;

    ValueIterator(MapViewCollections owner, int column) {
        this.owner = owner;
        this.removable = false;
        this.column = column;
        this.size = this.owner.colGetSize();
    }

    public boolean hasNext() {
        return (this.cursor < this.size);
    }

    public Object next() {
        Object result = this.owner.colGetEntry(this.cursor, this.column);
        this.cursor += 1;
        this.removable = true;
        return result;
    }

    public void remove() {
        if (!this.removable) {
            throw new IllegalStateException();
        }
        // Backing the cursor up before removing makes the next read use that index again; with
        // size 4 and cursor 2, a removal leaves cursor 1 and size 3.
        this.cursor -= 1;
        this.size -= 1;
        this.removable = false;
        this.owner.colRemoveAt(this.cursor);
    }
}
