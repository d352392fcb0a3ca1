// Stands in for the host framework's line chart model: the samples of each line (curve) of a chart.
package com.garravan.kemro.kvs.chart;

import java.util.Vector;

public class KvsDefaultLineModel {
	protected final Vector lines = new Vector();

	public synchronized int getLineCount() { return lines.size(); }

	/** Makes sure there are at least count lines. */
	public synchronized void setLineCount(int count) {
		while (lines.size() < count) lines.addElement(new Vector());
		while (lines.size() > count) lines.removeElementAt(lines.size() - 1);
	}

	public synchronized void addSamples(int line, Object[] samples) {
		setLineCount(Math.max(getLineCount(), line + 1));
		Vector v = (Vector) lines.elementAt(line);
		for (int i = 0; i < samples.length; i++) v.addElement(samples[i]);
	}

	public synchronized Object[] getSamples(int line) {
		Vector v = (Vector) lines.elementAt(line);
		Object[] a = new Object[v.size()];
		v.copyInto(a);
		return a;
	}

	public synchronized void clear() {
		for (int i = 0; i < lines.size(); i++) ((Vector) lines.elementAt(i)).removeAllElements();
	}
}
