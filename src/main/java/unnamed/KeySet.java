/*
 * Presents the keys of a MapViewCollections as a Set whose reads and removals go straight to the
 * backing map, so changes write through both ways. Adding is not supported. Index 0 is what
 * selects this view in toArray and colGetEntry.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

final class KeySet implements Set {
   final MapViewCollections map;

   KeySet(MapViewCollections map) {
      this.map = map;
   }

   /**
    * Always throws, so the view can only shrink the map.
    */
   public final boolean add(Object object) {
      throw new UnsupportedOperationException();
   }

   public final boolean addAll(Collection collection) {
      throw new UnsupportedOperationException();
   }

   /**
    * Empties the whole backing map, values included.
    */
   public final void clear() {
      this.map.colClear();
   }

   public final boolean contains(Object object) {
      return this.map.colKeyIndexOf(object) >= 0;
   }

   public final boolean containsAll(Collection collection) {
      return MapViewCollections.containsAllKeys(this.map.colGetMap(), collection);
   }

   public final boolean isEmpty() {
      return this.map.colGetSize() == 0;
   }

   public final Iterator iterator() {
      return new ValueIterator(this.map, 0);
   }

   /**
    * Removing a key drops its whole entry from the backing map; an absent key returns false with
    * no change.
    */
   public final boolean remove(Object object) {
      int index = this.map.colKeyIndexOf(object);
      boolean removed;
      if(index >= 0) {
         this.map.colRemoveAt(index);
         removed = true;
      } else {
         removed = false;
      }

      return removed;
   }

   public final boolean removeAll(Collection collection) {
      return MapViewCollections.removeAllKeys(this.map.colGetMap(), collection);
   }

   public final boolean retainAll(Collection collection) {
      return MapViewCollections.retainAllKeys(this.map.colGetMap(), collection);
   }

   public final int size() {
      return this.map.colGetSize();
   }

   public final Object[] toArray() {
      return this.map.toArray(0);
   }

   public final Object[] toArray(Object[] array) {
      return this.map.toArray(array, 0);
   }

   public final boolean equals(Object object) {
      return MapViewCollections.equalsSet(this, object);
   }

   /**
    * The hash is the sum of the element hashes, with null counting as 0, so equal sets hash alike
    * whatever their order; keys "a" (97) and "b" (98) give 195.
    */
   public final int hashCode() {
      int index = this.map.colGetSize() - 1;
      int hash = 0;

      for(; index >= 0; index--) {
         Object key = this.map.colGetEntry(index, 0);
         hash += key == null ? 0 : key.hashCode();
      }

      return hash;
   }
}
