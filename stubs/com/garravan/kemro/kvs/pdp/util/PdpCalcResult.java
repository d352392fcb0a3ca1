// Stands in for the host framework's process data statistics: mean and standard deviation of the x samples.
package com.garravan.kemro.kvs.pdp.util;

public class PdpCalcResult {
	public double meanX, sX;
}
