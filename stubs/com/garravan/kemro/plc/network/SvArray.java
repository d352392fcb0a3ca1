/* Stands in for the host's SvArray: an array variable with its bounds per dimension. */
package com.garravan.kemro.plc.network;

public class SvArray extends SvItem {
	private final int[] lower;
	private final int[] upper;

	public SvArray(String name, int[] lower, int[] upper) {
		super(name);
		this.lower = lower;
		this.upper = upper;
	}

	public int[] getLowerBound() {
		return lower;
	}

	public int[] getUpperBound() {
		return upper;
	}
}
