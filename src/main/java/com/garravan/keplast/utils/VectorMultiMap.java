package com.garravan.keplast.utils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The VectorMultiMap is a Multimap of Objects to Vectors of Objects.
 */

public class VectorMultiMap {
  /**
   * Every key maps to a non-empty Vector; remove drops the key once its Vector becomes empty.
   */
  private Hashtable map = new Hashtable();

  /**
   * Returns the Vector associated with a given key.
   */
  public Vector get(Object key) {
    return (Vector) map.get(key);
  }

  /**
   * Associates the specified value with the specified key. If the key had
   * no values yet this method creates a new Vector and adds the
   * value to that collection.
   */
  public void put(Object key, Object value) {
    // get returns the stored Vector itself, so callers that change it change the map.
    Vector array = get(key);
    if (array == null) {
      array = new Vector();
      map.put(key, array);
    } // end if

    array.addElement(value);
  }

  /**
   * Removes the specified element from the collection associated with the
   * specified key. If the last element is removed then the MultiMap will
   * no longer contain the specified key.
   */
  public void remove(Object key, Object value) {
    Vector array = get(key);
    if (array == null) {
      return;
    } // end if

    // Only the first equal element is removed; duplicates stay.
    array.removeElement(value);
    if (array.isEmpty()) {
      map.remove(key);
    } // end if
  }

  /**
   * Returns an enumeration of the values in this multimap.
   * Use the Enumeration methods on the returned object to fetch the elements
   * sequentially.
   */
  public Enumeration elements() {
    return map.elements();
  }

  /**
   * Returns an enumeration of the keys in this multimap.
   * Use the Enumeration methods on the returned object to fetch the elements
   * sequentially.
   */
  public Enumeration keys() {
    return map.keys();
  }

  /**
   * Clears this multimap so that it contains no keys.
   */
  public void clear() {
    // empty every value Vector before clearing the map
    for (Enumeration ArrayListEnumeration = elements();
        ArrayListEnumeration.hasMoreElements(); ) {
      ((Vector) ArrayListEnumeration.nextElement()).
          removeAllElements();
    }
    // The Vectors are emptied first, so any caller still holding one from get sees it become
    // empty.
    map.clear();
  }

  /**
   * The total number of keys in the multimap.  If a key is associated
   * with more than one value, the size of the multimap is still one.
   */
  public int size() {
    // Counts keys, not values.
    return map.size();
  }

}
