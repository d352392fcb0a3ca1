/*
 * Walks an Interval chain link by link, returning each Interval itself rather than its indices. It
 * throws NoSuchElementException once past the end.
 */
package com.garravan.keplast.odc.model.interval;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class IntervalEnumeration implements Enumeration {
	private Interval interval;

	public IntervalEnumeration(Interval interval) {
		this.interval = interval;
	}

	@Override
	public boolean hasMoreElements() {
		if (interval != null) {
			return true;
		}
		return false;
	}

	@Override
	public Object nextElement() {
		Object value = interval;
		if (value == null) {
			throw new NoSuchElementException();
		}
		interval = interval.next();
		return value;
	}
}
