/*
 * Presents a MapViewCollections store as a Set of Map.Entry objects, reading through colGetSize,
 * colKeyIndexOf and colGetEntry, where column 0 is the key and column 1 the value. Only addAll and
 * clear change the store; add, the remove methods and toArray throw UnsupportedOperationException.
 * Iteration is handed to EntryIterator and equality to MapViewCollections.equalsSet.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class MapEntrySet implements Set {
	final MapViewCollections map;

	MapEntrySet(MapViewCollections map) {
		this.map = map;
	}

	@Override
	public boolean add(Object entry) {
		return this.addEntry((Map.Entry) entry);
	}

	public boolean addEntry(Map.Entry entry) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean addAll(Collection collection) {
		// Change is detected by size alone, so entries that only replace the values of existing
		// keys make this return false.
		int oldSize = this.map.colGetSize();

		Map.Entry entry;
		for (Iterator iterator = collection.iterator(); iterator.hasNext(); this.map.colPut(entry.getKey(),
				entry.getValue())) {
			entry = (Map.Entry) iterator.next();
		}

		boolean changed;
		if (oldSize != this.map.colGetSize()) {
			changed = true;
		} else {
			changed = false;
		}

		return changed;
	}

	@Override
	public void clear() {
		this.map.colClear();
	}

	@Override
	public boolean contains(Object object) {
		boolean found = false;
		// True only for a Map.Entry whose key is present and whose value matches under
		// objectEquals, so two nulls count as equal.
		if (object instanceof Map.Entry) {
			Map.Entry entry = (Map.Entry) object;
			int index = this.map.colKeyIndexOf(entry.getKey());
			if (index >= 0) {
				found = ArrayUtils.objectEquals(this.map.colGetEntry(index, 1), entry.getValue());
			}
		}

		return found;
	}

	@Override
	public boolean containsAll(Collection collection) {
		Iterator iterator = collection.iterator();

		boolean result;
		// Stops at the first element not contained; an empty collection yields true.
		do {
			if (!iterator.hasNext()) {
				result = true;
				return result;
			}
		} while (this.contains(iterator.next()));

		result = false;
		return result;
	}

	@Override
	public boolean isEmpty() {
		boolean empty;
		if (this.map.colGetSize() == 0) {
			empty = true;
		} else {
			empty = false;
		}

		return empty;
	}

	@Override
	public Iterator iterator() {
		return new EntryIterator(this.map);
	}

	@Override
	public boolean remove(Object object) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean removeAll(Collection collection) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean retainAll(Collection collection) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int size() {
		return this.map.colGetSize();
	}

	@Override
	public Object[] toArray() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object[] toArray(Object[] array) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean equals(Object object) {
		return MapViewCollections.equalsSet(this, object);
	}

	@Override
	public int hashCode() {
		int result = 0;

		// Sums key hash XOR value hash for each entry, with null counted as 0. This is the same
		// per-entry hash Map.Entry defines, so equal sets of entries hash alike.
		for (int index = this.map.colGetSize() - 1; index >= 0; --index) {
			Object key = this.map.colGetEntry(index, 0);
			Object value = this.map.colGetEntry(index, 1);
			int keyHash;
			if (key == null) {
				keyHash = 0;
			} else {
				keyHash = key.hashCode();
			}

			int valueHash;
			if (value == null) {
				valueHash = 0;
			} else {
				valueHash = value.hashCode();
			}

			result += valueHash ^ keyHash;
		}

		return result;
	}
}
