/*
 * Stores next-step column and row values as two parallel arrays indexed by row, with a length
 * fixed at construction.
 */
package com.garravan.keplast.odc.model.io;

public class NextElementList {

	private final int[] x;

	private final int[] y;

	public NextElementList(final int rows) {
		x = new int[rows];
		y = new int[rows];
	}

	/**
	 * @return Number of rows.
	 */
	public int rows() {
		return x.length;
	}

	public void set(final int row, final int x, final int y) {
		this.x[row] = x;
		this.y[row] = y;
	}

	/**
	 * Writes into the caller's object instead of returning a new one. A row outside 0..rows()-1
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void get(final int row, NextElement nextElement) {
		nextElement.x = x[row];
		nextElement.y = y[row];
	}

}
