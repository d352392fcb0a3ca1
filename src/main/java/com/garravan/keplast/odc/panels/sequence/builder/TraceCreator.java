package com.garravan.keplast.odc.panels.sequence.builder;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.odc.IColors;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.panels.components.Line;
import com.garravan.keplast.odc.panels.sequence.layout.LayoutManager;

import java.awt.Component;
import java.awt.Container;

/**
 * Internal class for sequence panel
 * Creates the trace lines when a sequence is drawn.
 */
class TraceCreator extends PositionTracker {

	private final KvPanel panel;
	private final float lineWidth;
	private final int pathHighlightingMode;

	public TraceCreator(LayoutManager manager, CriticalNodes criticalNodes, KvPanel panel,
			float lineWidth, int pathHighlightingMode) {
		super(manager, criticalNodes);
		this.panel = panel;
		this.lineWidth = lineWidth;
		this.pathHighlightingMode = pathHighlightingMode;
	}

	/**
	 * Complete the traces of all given aggregates.
	 */
	public void complete(Aggregate[] aggregates, int sequenceEndHeight) {
		for (int i = 0; i < aggregates.length; i++) {
			Aggregate aggregate = aggregates[i];
			Location location = getLocation(aggregate);
			if (location == null) {
				continue;
			}
			// continue to the end of sequence panel
			int y2 = sequenceEndHeight;
			((Container) panel).add(createLine(location.x, location.y, location.x, y2));
		}
	}

	/**
	 * Lines are created and added to the panel.
	 * overAction is true if lines are drawn for actions;
	 *   only those are colored according to the highlighting mode
	 *   (1: active path, 2: critical path)
	 */
	protected void line(int x1, int y1, int x2, int y2, boolean overAction, boolean onCriticalPath) {
		Line line = createLine(x1, y1, x2, y2);
		// Lines not over an action, and all lines in other modes, keep the plain trace color set
		// in createLine.
		if(overAction){
			if (pathHighlightingMode == 1) {
				((Component) line).setForeground(IColors.ACTIVE_PATH);
			} else if (pathHighlightingMode == 2 && onCriticalPath) {
				((Component) line).setForeground(IColors.CRITICAL_PATH);
			}
		}
		((Container) panel).add(line);
	}

	/**
	 * Every line gets the configured width and the trace color, and is created before being
	 * returned.
	 */
	private Line createLine(int x1, int y1, int x2, int y2) {
		Line line = new Line(x1, y1, x2, y2);
		line.setLineWidth(lineWidth);
		((Component) line).setForeground(IColors.TRACE);
		line.create();
		return line;
	}
}
