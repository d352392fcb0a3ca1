/* Stands in for the host's PdProfileMeasure: how a recorder measures, by time (T*: interval, duration, delay in ms) or
 * by cycles (C*: every n-th cycle of the counter variable), with its statistic settings. */
package com.garravan.kemro.plc.network;

public class PdProfileMeasure implements Cloneable {
	private int tInterval, tDuration, tDelay, cInterval, cDuration, cDelay;
	private int dispScrollSize = 20, initType, meanSampleCnt = 1, sigma = 3, sampleCnt;
	private SvId counterId;

	public int getTInterval() { return tInterval; }
	public void setTInterval(int v) { tInterval = v; }
	public int getTDuration() { return tDuration; }
	public void setTDuration(int v) { tDuration = v; }
	public int getTDelay() { return tDelay; }
	public void setTDelay(int v) { tDelay = v; }
	public int getCInterval() { return cInterval; }
	public void setCInterval(int v) { cInterval = v; }
	public int getCDuration() { return cDuration; }
	public void setCDuration(int v) { cDuration = v; }
	public int getCDelay() { return cDelay; }
	public void setCDelay(int v) { cDelay = v; }
	public int getDispScrollSize() { return dispScrollSize; }
	public void setDispScrollSize(int v) { dispScrollSize = v; }
	public int getInitType() { return initType; }
	public void setInitType(int v) { initType = v; }
	public int getMeanSampleCnt() { return meanSampleCnt; }
	public void setMeanSampleCnt(int v) { meanSampleCnt = v; }
	public int getSigma() { return sigma; }
	public void setSigma(int v) { sigma = v; }
	public void setSampleCnt(int v) { sampleCnt = v; }
	public void setCounterId(SvId id) { counterId = id; }
}
