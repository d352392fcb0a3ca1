/* Stands in for the host's ApSvData: a curve pair (x, y) of a motion protection profile with its x step and limit state. */
package com.garravan.kemro.plc.network;

public class ApSvData {
	private final MicSvData x;
	private final MicSvData y;
	private double deltaX;
	private final boolean limitsActive;
	private double upperLimit;
	private double lowerLimit;
	private boolean ideal;
	private boolean limitCurves;

	public ApSvData(MicSvData x, MicSvData y, double deltaX, boolean limitsActive) {
		this.x = x;
		this.y = y;
		this.deltaX = deltaX;
		this.limitsActive = limitsActive;
	}

	public MicSvData getX() { return x; }
	public MicSvData getY() { return y; }
	public void setDeltaX(double d) { deltaX = d; }
	public void setLimits(double lower, double upper) { lowerLimit = lower; upperLimit = upper; }
	public void setIdealCurve(boolean b) { ideal = b; }
	public void setLimitCurves(boolean b) { limitCurves = b; }
}
