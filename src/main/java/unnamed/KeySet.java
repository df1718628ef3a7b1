package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Set view over the keys held by MapViewCollections. Remove and clear act on the map itself, while
 * add and addAll always throw UnsupportedOperationException.
 */
final class KeySet implements Set {
   final MapViewCollections map;

   KeySet(MapViewCollections map) {
      this.map = map;
   }

   public final boolean add(Object object) {
      throw new UnsupportedOperationException();
   }

   public final boolean addAll(Collection collection) {
      throw new UnsupportedOperationException();
   }

   public final void clear() {
      this.map.clearEntries();
   }

   public final boolean contains(Object object) {
      return this.map.indexOfKey(object) >= 0;
   }

   public final boolean containsAll(Collection collection) {
      return MapViewCollections.containsAllHelper(this.map.getMap(), collection);
   }

   public final boolean isEmpty() {
      return this.map.getSize() == 0;
   }

   public final Iterator iterator() {
      // Column 0 is the key column, the same one hashCode reads through getEntry.
      return new ValueIterator(this.map, 0);
   }

   public final boolean remove(Object object) {
      int index = this.map.indexOfKey(object);
      boolean removed;
      if(index >= 0) {
         this.map.removeAt(index);
         removed = true;
      } else {
         removed = false;
      }

      return removed;
   }

   public final boolean removeAll(Collection collection) {
      return MapViewCollections.removeAllHelper(this.map.getMap(), collection);
   }

   public final boolean retainAll(Collection collection) {
      return MapViewCollections.retainAllHelper(this.map.getMap(), collection);
   }

   public final int size() {
      return this.map.getSize();
   }

   public final Object[] toArray() {
      return this.map.toArrayHelper(0);
   }

   public final Object[] toArray(Object[] array) {
      return this.map.toArrayHelper(array, 0);
   }

   public final boolean equals(Object object) {
      return MapViewCollections.equalsSetHelper(this, object);
   }

   public final int hashCode() {
      // This is the sum of the key hashes, with null counting as 0. Equal key sets therefore give
      // equal hashes in any order, as the Set contract requires.
      int index = this.map.getSize() - 1;
      int hash = 0;

      for(; index >= 0; index--) {
         Object key = this.map.getEntry(index, 0);
         hash += key == null ? 0 : key.hashCode();
      }

      return hash;
   }
}
