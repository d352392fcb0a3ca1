package com.garravan.kemro.plc.variable;

public interface IDivisorMultiplicator {

	/**
	 * Receives the unit's divisor and multiplier when the transformer is created.
	 */
	public void setDivisor(int iDiv);
	public void setMultiplicator(int iMul);
}
