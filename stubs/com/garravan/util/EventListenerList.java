/* Stands in for the host's EventListenerList: keeps listeners as (type, listener) pairs, as callers walk them. */
package com.garravan.util;

import java.util.EventListener;

public class EventListenerList {
	private Object[] list = new Object[0];

	public synchronized void add(Class type, EventListener l) {
		if (l == null) {
			return;
		}
		Object[] n = new Object[list.length + 2];
		System.arraycopy(list, 0, n, 0, list.length);
		n[list.length] = type;
		n[list.length + 1] = l;
		list = n;
	}

	public synchronized void remove(Class type, EventListener l) {
		for (int i = list.length - 2; i >= 0; i -= 2) {
			if (list[i] == type && list[i + 1].equals(l)) {
				Object[] n = new Object[list.length - 2];
				System.arraycopy(list, 0, n, 0, i);
				System.arraycopy(list, i + 2, n, i, list.length - i - 2);
				list = n;
				return;
			}
		}
	}

	/** The pairs (type, listener); a copy that stays as it is while listeners change. */
	public Object[] getListenerList() {
		return list;
	}

	public int getListenerCount() {
		return list.length / 2;
	}
}
