// Stands in for the host framework's process data profile settings: measuring by time or by cycles,
// with count, interval, delay and the number of values kept in view (scroll factor).
package com.garravan.kemro.kvs.pdp.common;

import com.garravan.kemro.kvs.pdp.util.PdGlobalConfig;
import com.garravan.kemro.plc.network.PdProfileMeasure;

public class ProfileSettings implements Cloneable {
	private boolean timeMeasure;
	private int count, interval = 1, delay, scrollFact = 20;

	public boolean isTimeMeasure() { return timeMeasure; }
	public void setTimeMeasure(boolean b) { timeMeasure = b; }
	public int getCount() { return count; }
	public void setCount(int c) { count = c; }
	public int getInterval() { return interval; }
	public void setInterval(int i) { interval = i; }
	public int getDelay() { return delay; }
	public void setDelay(int d) { delay = d; }
	public int getScrollFact() { return scrollFact; }
	public void setScrollFact(int s) { scrollFact = s; }

	/** The settings as the PLC's profile measure (time values when measuring by time, else cycles). */
	public PdProfileMeasure getProfileMeasure(PdGlobalConfig config) {
		PdProfileMeasure m = new PdProfileMeasure();
		if (timeMeasure) {
			m.setTInterval(interval);
			m.setTDuration(count * interval);
			m.setTDelay(delay);
		} else {
			m.setCInterval(interval);
			m.setCDuration(count);
			m.setCDelay(delay);
		}
		m.setDispScrollSize(scrollFact);
		return m;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
