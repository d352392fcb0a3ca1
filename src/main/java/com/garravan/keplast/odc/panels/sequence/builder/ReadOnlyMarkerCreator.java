/*
 * Walks the execution graph and puts a read-only marker icon on the panel at the layout bounds of
 * every read-only node of the visited kinds. Its visits replace the tracing ones without calling
 * them, so no positions are tracked, no lines are drawn, and initialize is not needed.
 */
package com.garravan.keplast.odc.panels.sequence.builder;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.model.graph.StartWaitStopNode;
import com.garravan.keplast.odc.panels.components.Icon;
import com.garravan.keplast.odc.panels.components.Marker;
import com.garravan.keplast.odc.panels.sequence.layout.LayoutManager;
import com.garravan.keplast.odc.utils.Set;

import java.awt.Container;
import java.awt.Rectangle;

class ReadOnlyMarkerCreator extends PositionTracker {

	private KvPanel panel;
	/**
	 * Holds the nodes already marked, so a node visited more than once gets only one marker.
	 */
	private Set readOnlyNodes;

	public ReadOnlyMarkerCreator(
		LayoutManager manager, CriticalNodes criticalNodes,
		KvPanel panel) {
		super(manager, criticalNodes);
		this.panel = panel;
		this.readOnlyNodes = new Set();
	}

	/**
	 * Adds a marker icon at the given bounds position.
	 */
	private void addMarker(Node node, Rectangle bounds) {
		if (readOnlyNodes.contains(node)) {
			return;
		}
		readOnlyNodes.add(node);
		Marker marker = Marker.createReadOnlyMarker();
		((Icon) marker).place(0,1,bounds);
		((Container) panel).add(marker);
	}

	/**
	 * Validates the node whether a marker icon must be added to the panel.
	 */
	private void validate(Node node) {
		// Writable nodes get no marker.
		if (!node.isReadOnly()) {
			return;
		}
		addMarker(node, manager.getBounds(node));
	}

	/**
	 * Every visit returns true, and the visits differ only in node type.
	 */
	public boolean visit(MovementNode node) throws Exception {
		validate(node);
		return true;
	}

	public boolean visit(DurationNode node) throws Exception {
		validate(node);
		return true;
	}

	public boolean visit(EventNode node) throws Exception {
		validate(node);
		return true;
	}

	public boolean visit(ShakeNode node) throws Exception {
		validate(node);
		return true;
	}

	public boolean visit(MoveAndDurationNode node) throws Exception {
		validate(node);
		return true;
	}

	public boolean visit(CombinedPlastNode node) throws Exception{
		validate(node);
		return true;
	}

	public boolean visit(StartWaitStopNode node) throws Exception {
		validate(node);
		return true;
	}
}
