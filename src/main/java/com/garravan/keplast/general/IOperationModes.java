/*
 * Numbers the four operation modes from 0 (setup) to 3 (full auto).
 */
package com.garravan.keplast.general;

public interface IOperationModes {

	//Operation modes
	public static final int OP_MODE_SETUP = 0;
	public static final int OP_MODE_MANUAL = 1;
	public static final int OP_MODE_HALF_AUTO = 2;
	public static final int OP_MODE_FULL_AUTO = 3; 
}
