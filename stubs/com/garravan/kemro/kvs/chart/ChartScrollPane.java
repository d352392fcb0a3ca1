// Stands in for the host framework's chart scroll pane: a scroll panel on a chart with a header above
// (top view, scrolled along sideways), one on the left (left view) and a corner in the top left.
// Its ancestor listeners hear a KChangeEvent (source: the new view) when the view is replaced.
package com.garravan.kemro.kvs.chart;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.util.KChangeEvent;
import com.garravan.util.KChangeListener;
import java.awt.Component;
import java.awt.Insets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChartScrollPane extends KvScrollPanel {
	/** The viewport that shows the chart. */
	protected Component m_centerViewPort;
	private Component left, top, corner;
	private final List ancestorListeners = new CopyOnWriteArrayList();

	public ChartScrollPane(KvPanel chart) {
		super(chart);
		m_centerViewPort = chart.getParent();
	}

	public void setView(Component c) {
		super.setView(c);
		if (ancestorListeners == null) return;
		KChangeEvent e = new KChangeEvent(c);
		for (Object l : ancestorListeners) ((KChangeListener) l).stateChanged(e);
	}

	public void addAncestorListener(KChangeListener l) { ancestorListeners.add(l); }

	public void setLeftView(Component c) { addHeader(left = c, "West"); }
	public void setTopView(Component c) { addHeader(top = c, "North"); }

	/** The component in the top left corner ("upper_left"; the other corners are not shown). */
	public void setCorner(String key, Component c) {
		if (!"upper_left".equals(key)) return;
		if (corner != null) remove(corner);
		corner = c;
		add(c);
		invalidate();
	}

	public void doLayout() {
		super.doLayout();
		if (corner != null) {
			Insets in = getInsets();
			corner.setBounds(in.left, in.top, left == null ? 0 : left.getPreferredSize().width, top == null ? 0 : top.getPreferredSize().height);
		}
	}
}
