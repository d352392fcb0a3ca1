package com.garravan.kemro.plc.variable;

public interface ISwapMinMaxPlausValues {

	/**
	 * Tells whether min and max plausibility values are swapped.
	 */
	public boolean swapMinMaxPlausValues();
}
