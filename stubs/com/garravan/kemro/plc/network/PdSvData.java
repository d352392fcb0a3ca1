/* Stands in for the host's PdSvData: a curve of a process data profile, its variable and its display and limit settings
 * (its colour by index; limits, tolerances, warnings and set mean are Doubles, or Booleans for BOOL curves). */
package com.garravan.kemro.plc.network;

public class PdSvData implements Cloneable {
	private SvId svId;
	private int iecType;
	private int color;
	private boolean dispScale = true;
	private boolean visible = true;
	private int flMeanValCount = 1;
	private int sampleCnt;
	private Object lowerLimit = new Double(0);
	private Object upperLimit = new Double(100);
	private Object lowerTol = new Double(0);
	private Object upperTol = new Double(0);
	private Object lowerWarn = new Double(0);
	private Object upperWarn = new Double(0);
	private Object setMean = new Double(0);

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public SvId getSvId() { return svId; }
	public void setSvId(SvId id) { svId = id; }
	public int getIecType() { return iecType; }
	public void setIecType(int t) { iecType = t; }
	public int getColor() { return color; }
	public void setColor(int c) { color = c; }
	public boolean isDispScale() { return dispScale; }
	public void setDispScale(boolean b) { dispScale = b; }
	public boolean isVisible() { return visible; }
	public void setVisible(boolean b) { visible = b; }
	public int getFlMeanValCount() { return flMeanValCount; }
	public void setFlMeanValCount(int n) { flMeanValCount = n; }
	public int getSampleCnt() { return sampleCnt; }
	public void setSampleCnt(int n) { sampleCnt = n; }
	public Object getLowerLimit() { return lowerLimit; }
	public void setLowerLimit(Object v) { lowerLimit = v; }
	public Object getUpperLimit() { return upperLimit; }
	public void setUpperLimit(Object v) { upperLimit = v; }
	public Object getLowerTol() { return lowerTol; }
	public void setLowerTol(Object v) { lowerTol = v; }
	public Object getUpperTol() { return upperTol; }
	public void setUpperTol(Object v) { upperTol = v; }
	public Object getLowerWarn() { return lowerWarn; }
	public void setLowerWarn(Object v) { lowerWarn = v; }
	public Object getUpperWarn() { return upperWarn; }
	public void setUpperWarn(Object v) { upperWarn = v; }
	public Object getSetMean() { return setMean; }
	public void setSetMean(Object v) { setMean = v; }
}
