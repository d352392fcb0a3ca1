/* Stands in for the host's MicCurveData: samples of a MIC curve. */
package com.garravan.kemro.plc.network;

public class MicCurveData {
	private final double[] yData;

	public MicCurveData(double[] yData) {
		this.yData = yData;
	}

	public double[] getYData() {
		return yData;
	}
}
