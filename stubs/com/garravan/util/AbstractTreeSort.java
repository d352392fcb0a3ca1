/* Stands in for the host's AbstractTreeSort: sorts a Vector or an array by the subclass's compare (true when the first comes before the second). */
package com.garravan.util;

import java.util.Vector;

public abstract class AbstractTreeSort {
	protected abstract boolean compare(Object first, Object second);

	public void sort(Vector v) {
		Object[] a = new Object[v.size()];
		v.copyInto(a);
		sort(a);
		for (int i = 0; i < a.length; i++) {
			v.setElementAt(a[i], i);
		}
	}

	/** A stable merge sort: elements that compare equal keep their order. */
	public void sort(Object[] a) {
		if (a.length < 2) {
			return;
		}
		Object[] left = new Object[a.length / 2];
		Object[] right = new Object[a.length - left.length];
		System.arraycopy(a, 0, left, 0, left.length);
		System.arraycopy(a, left.length, right, 0, right.length);
		sort(left);
		sort(right);
		int i = 0, j = 0, k = 0;
		while (i < left.length && j < right.length) {
			a[k++] = compare(right[j], left[i]) ? right[j++] : left[i++];
		}
		while (i < left.length) {
			a[k++] = left[i++];
		}
		while (j < right.length) {
			a[k++] = right[j++];
		}
	}
}
