/*
 * Represents a set of integer indices as a singly linked chain of half-open ranges [begin, end).
 * contains walks the chain recursively, and remove cuts a range out of every link, splitting a
 * link when the cut lies inside it. enumeration yields the links in chain order.
 */
package com.garravan.keplast.odc.model.interval;

import java.util.Enumeration;

public class Interval {
	private int begin;
	private int end;
	private Interval next;

	public Interval(int begin, int end) {
		this.begin = begin;
		this.end = end;
	}

	public int getBegin() {
		return begin;
	}

	public int getEnd() {
		return end;
	}

	public Interval getLast() {
		Interval interval = this;
		while (interval.next != null) {
			interval = interval.next;
		}
		return interval;
	}

	Interval next() {
		return next;
	}

	public boolean contains(int index) {
		// Begin is inclusive and end exclusive: for [2, 5), 4 is contained but 5 is not.
		if ((begin <= index) && (index < end)) {
			return true;
		}
		if (next != null) {
			return next.contains(index);
		}
		return false;
	}

	public Enumeration enumeration() {
		return new IntervalEnumeration(this);
	}

	public boolean isEmpty() {
		if (begin >= end) {
			return true;
		}
		return false;
	}

	public Interval remove(int from, int to) {
		if ((from == to) || isEmpty()) {
			return this;
		}

		// Example: removing [4, 6) from [2, 8) makes both flags true, so split leaves [2, 4)
		// followed by [6, 8).
		boolean beginInside = (begin < from) && (from <= end);
		boolean endInside = (begin <= to) && (to < end);

		if (beginInside && endInside) {
			split(from, to);
		} else if (beginInside) {
			end = from;
		} else if (endInside) {
			begin = to;
		} else if ((from <= begin) && (end <= to)) {
			// Setting end below begin marks the link empty, since isEmpty tests begin >= end.
			end = begin - 1;
		}

		if (next != null) {
			next = next.remove(from, to);
			// An emptied link is dropped by returning the rest of the chain, so callers must keep
			// the returned value as the new head. A last link stays even when emptied.
			if (isEmpty()) {
				return next;
			}
		}
		return this;
	}

	private void split(int from, int to) {
		Interval interval = new Interval(to, end);
		interval.next = next;
		next = interval;
		end = from;
	}

	@Override
	public String toString() {
		if (isEmpty()) {
			return "Interval is empty";
		}
		String text = new StringBuffer("[").append(begin).append(", ").append(
				end).append("]").toString();
		if (next != null) {
			return new StringBuffer(String.valueOf(text)).append(", ").append(
					next.toString()).toString();
		}
		return text;
	}
}
