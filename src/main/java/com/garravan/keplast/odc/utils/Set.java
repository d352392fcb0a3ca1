package com.garravan.keplast.odc.utils;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Hashtable-backed set keyed by the elements themselves, so adding null throws
 * NullPointerException. Adding a duplicate changes nothing. Element order is undefined.
 */
public class Set {

	/**
	 * The internal data storage
	 */
	private Hashtable set;
	/**
	 * Creates a new set without elements
	 */
	public Set() {
		set = new Hashtable();
	}
	/**
	 * Creates a new set with the specified element
	 * 
	 * @param element - the first element
	 */
	public Set(Object element) {
		this();
		add(element);
	}
	/**
	 * Creates a new set with the elements of the specified SET
	 * 
	 * @param aSet - the set whose elements are copied
	 */
	public Set(Set aSet) {
		// Shallow copy: the two sets are separate but share their element objects.
		set = (Hashtable)aSet.set.clone();
	}
	/**
	 * Creates a new set with the elements of the specified array
	 * 
	 * @param elements - the specified array
	 */
	public Set(Object[] elements) {
		this();
		if (elements == null) {
			return;
		}
		for (int i=0; i<elements.length; i++) {
			add(elements[i]);
		}
	}
	 /**
	  * Returns the number of elements in this set
	  */
	 public int size() {
		 return set.size();
	 }
	 /** 
	  * returns true if this set is empty
	  */
	 public boolean isEmpty() {
		 if (set.size() == 0){
			 return true;
		 }else{
			 return false;
		 }
	 }
	 /**
	  * Removes all of the elements in this set
	  */
	 public void clear() {
		 set.clear();
	 }
	 /**
	  * Adds the given object to the set and returns the set
	  * 
	  * @param o -  the object to add to the set
	  */
	 public Set add(Object o) {
		 set.put(o,o);
		 return this;
	 }
	 /**
	  * Removes the given object from this set and returns the set
	  * 
	  * @param obj -  the object to remove
	  */
	 public Set remove(Object obj) {
		 set.remove(obj);
		 return this;
	 }
	 /**
	  * Tests if the specified object is in this set
	  */
	 public boolean contains(Object obj) {
		 return set.containsKey(obj);
	 }
	 /**
	  * Returns an enumerator of the elements in this set
	  */
	 public java.util.Enumeration elements() {
		 return set.elements();
	 }
	 /**
	  * adds the elements of the specified set to this set
	  * 
	  * @param set
	  */
	 public Set add(Set set) {
		 java.util.Enumeration enu = set.elements();
		 while (enu.hasMoreElements()) {
			 add(enu.nextElement());
		 }
		 return this;
	 }
	 /**
	  * removes the elements of the specified set from this set
	  * 
	  * @param set
	  */
	 public Set remove(Set set) {
		 java.util.Enumeration enu = set.elements();
		 while (enu.hasMoreElements()) {
			 remove(enu.nextElement());
		 }
		 // Passing this same set empties it.
		 return this;
	 }
	 /**
	  * intersects the specified set with this set
	  * 
	  *@param set
	  */
	 public Set intersect(Set set) {
		 // Removes elements while enumerating the same Hashtable. Hashtable enumerations are not
		 // fail-fast, so the removals do not throw.
		 java.util.Enumeration enu = elements();
		 while (enu.hasMoreElements()) {
			 Object obj = enu.nextElement();
			 if (!set.contains(obj)) {
				remove(obj);		 	
			 }
		 }
		 return this;
	 }
	 /**
	  * Returns the hash code of this set
	  */
	 public int hashCode() {
	 	return set.hashCode();
	 }
	 /**
	  * determines if this set equals the given set
	  * 
	  * @param set
	  */
	 public boolean equals(Object set) {
		 if (!(set instanceof Set)) {
			 // For objects that are not a Set this falls back to identity comparison, so the
			 // result is always false.
			 return super.equals(set);
		 }
		 Set actSet = (Set)set;
		 // Same size and every element contained means the two sets are equal.
		 if (size() != actSet.size()) {
			 return false;
		 }
		 java.util.Enumeration enu = elements();
		 while (enu.hasMoreElements()) {
			 Object obj = enu.nextElement();
		 	if (!actSet.contains(obj)) {
		 		return false;
		 	}
		 }
		 return true;
	 }
	 /**
	 * adds alle Objects from the enumeration
	 *  
	 * @param enumeration - the objects to add to the set
	 */
	public void addAll(Enumeration enumeration) {
	
		while(enumeration.hasMoreElements()) 
			this.add(enumeration.nextElement());
	}
	/**
	 * returns the string representation of this set
	 */
	 public String toString() {
	 	
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append(" {");
		java.util.Enumeration enu = elements();
		boolean bFirst = true;
		while (enu.hasMoreElements()) {
			if (bFirst) {
				bFirst = false;
			} else {
				sb.append(", ");
			}
			sb.append(enu.nextElement());
		}
		sb.append("}");
		return sb.toString();
	}
}
