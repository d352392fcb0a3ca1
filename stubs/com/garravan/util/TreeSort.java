/* Stands in for the host's TreeSort: sorts objects by their texts (toString), ascending. */
package com.garravan.util;

import java.util.Enumeration;
import java.util.Vector;

public class TreeSort extends AbstractTreeSort {
	protected boolean compare(Object first, Object second) {
		return String.valueOf(first).compareTo(String.valueOf(second)) < 0;
	}

	public static void sortVector(Vector v) {
		new TreeSort().sort(v);
	}

	public static void sortArray(Object[] a) {
		new TreeSort().sort(a);
	}

	public static Vector sortEnumeration(Enumeration e) {
		Vector v = new Vector();
		while (e.hasMoreElements()) {
			v.addElement(e.nextElement());
		}
		sortVector(v);
		return v;
	}
}
