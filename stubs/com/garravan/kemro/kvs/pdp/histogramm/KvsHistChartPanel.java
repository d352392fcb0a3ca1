// Stands in for the host framework's histogram chart: bars (one per class) with their sample counts,
// an x scale from the smallest to the largest sample (in the variable's unit and format), a y scale up to the
// largest count, and labels.
package com.garravan.kemro.kvs.pdp.histogramm;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.plc.variable.KVariable;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

public class KvsHistChartPanel extends KvPanel {
	private final Vector bars = new Vector();
	private double[][] samples = new double[0][];
	private int classCnt, barMax, yMax;
	private double xMin, xMax;
	private String labelLeft = "%", labelRight = "", labelX = "";
	private KVariable variable;

	public void setClassCnt(int n) { classCnt = n; }
	public int getClassCnt() { return classCnt; }
	public void addBar(double position) { bars.addElement(new Double(position)); }
	public void removeAllBars() { bars.removeAllElements(); }
	public void setBarMax(int max) { barMax = max; }
	public void setYMax(int max) { yMax = max; repaint(); }
	public void setSamples(double[][] s) { samples = s; repaint(); }
	public void setXScales(double min, double max) { xMin = min; xMax = max; }
	public void setLabelLeft(String s) { labelLeft = s; repaint(); }
	public void setLabelRight(String s) { labelRight = s; repaint(); }
	public void setLabelX(String s) { labelX = s; repaint(); }
	public void setVariable(KVariable v) { variable = v; }

	/** Empties the bars' counts and scales. */
	public void clear() {
		samples = new double[0][];
		barMax = yMax = 0;
		xMin = xMax = 0;
		repaint();
	}

	public void paint(Graphics g) {
		int w = getWidth(), h = getHeight(), left = 40, bottom = 30, top = 20;
		g.setColor(getBackground() != null ? getBackground() : Color.white);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.black);
		FontMetrics fm = g.getFontMetrics();
		g.drawLine(left, top, left, h - bottom);
		g.drawLine(left, h - bottom, w - 10, h - bottom);
		g.drawString(labelLeft, 2, top);
		g.drawString(labelRight, w - 10 - fm.stringWidth(labelRight), top);
		g.drawString(labelX, (w - fm.stringWidth(labelX)) / 2, h - 2);
		if (xMax > xMin) {
			g.drawString(variable.convertValueToString(Double.valueOf(xMin)), left, h - bottom + fm.getAscent());
			String s = variable.convertValueToString(Double.valueOf(xMax));
			g.drawString(s, w - 10 - fm.stringWidth(s), h - bottom + fm.getAscent());
		}
		int max = Math.max(1, Math.max(yMax, barMax));
		int n = Math.max(1, classCnt), slot = (w - left - 10) / n;
		g.setColor(Color.blue);
		for (int i = 0; i < bars.size() && i < samples.length; i++) {
			double pos = ((Double) bars.elementAt(i)).doubleValue();
			int bh = (int) ((h - top - bottom) * samples[i][0] / max);
			int x = left + (int) ((pos - 0.5) * slot) + 2;
			g.fillRect(x, h - bottom - bh, Math.max(1, slot - 4), bh);
		}
	}
}
