/*
 * Walks flow graph nodes as a visitor and puts an error marker over the laid-out area of each node
 * that reports itself invalid. addMarkers makes one visitor and passes it to every root node.
 * Content nodes and branch begins are checked through validateAndAddErrorMarker, while sequences,
 * ends, marker nodes and void nodes return true without any check. A minimized group is judged by
 * its own validity and by that of the nodes inside it, so the collapsed group gets a single
 * marker.
 */
package com.garravan.keplast.odc.panels.flow.layout;

import com.ibm.log4j.Category;
import com.garravan.keplast.odc.model.graph.BranchBegin;
import com.garravan.keplast.odc.model.graph.BranchEnd;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.GroupBegin;
import com.garravan.keplast.odc.model.graph.GroupEnd;
import com.garravan.keplast.odc.model.graph.INodeVisitor;
import com.garravan.keplast.odc.model.graph.MarkerBegin;
import com.garravan.keplast.odc.model.graph.MarkerEnd;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.model.graph.SequenceEnd;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.model.graph.StartWaitStopNode;
import com.garravan.keplast.odc.model.graph.VoidNode;
import com.garravan.keplast.odc.model.graph.traversal.NodeTraverser;
import com.garravan.keplast.odc.panels.components.Marker;
import com.garravan.keplast.odc.parts.PartContainer;

import java.awt.Rectangle;

public class FlowGraphErrorMarkerCreator implements INodeVisitor {
	
	private final static Category LOG = Category.getInstance(FlowGraphErrorMarkerCreator.class.getName());
	
	/**
	 * Receives every marker this visitor creates.
	 */
	private final PartContainer container;

	/**
	 * Supplies the on-screen bounds of each node so a marker can be placed over it.
	 */
	private final FlowGraphLayout layout;

	public FlowGraphErrorMarkerCreator(PartContainer container, FlowGraphLayout layout) {
		this.container = container;
		this.layout = layout;
	}
	
	public static void addMarkers(PartContainer container, FlowGraphLayout layout,
			Node[] rootNodes) {
		FlowGraphErrorMarkerCreator creator = new FlowGraphErrorMarkerCreator(container, layout);
		// Each root gets its own try block, so an exception from one root is logged and the
		// remaining roots are still checked.
		for (int i = 0; i < rootNodes.length; i++) {
			try {
				Node n = rootNodes[i];
				n.accept(creator);
			} catch (Exception e) {
				LOG.error("Unexpected exception", e);
			}
		}
	}

	public boolean visit(Sequence node) throws Exception {
		return true;
	}

	public boolean visit(SequenceEnd node) throws Exception {
		return true;
	}

	public boolean visit(BranchBegin node) throws Exception {
		return validateAndAddErrorMarker(node);
	}

	public boolean visit(BranchEnd node) throws Exception {
		return true;
	}

	public boolean visit(MarkerBegin node) throws Exception {
		return true;
	}

	public boolean visit(MarkerEnd node) throws Exception {
		return true;
	}
	
	public boolean visit(GroupBegin node) throws Exception {
		// A minimized group is checked together with its contents, while an expanded group is
		// checked only by its own isValid, since its inner nodes are visited as usual.
		if (node.isMinimized()) {
			if (!isGroupValid(node)) {
				addErrorMarker(node);
				// invalid group => stop traversing
				return false;
			}
			return true;
		} else {
			return validateAndAddErrorMarker(node);
		}
	}

	private boolean isGroupValid(GroupBegin group) {
		// first check if group itself is valid => otherwise group cannot be valid
		if (!group.isValid()) {
			return false;
		}
		// now check if all group elements are valid
		try {
			// This visitor runs the traversal, so any invalid inner node also gets its own marker
			// along the way, in addition to the group marker added by the caller.
			Node firstError = NodeTraverser.traverseBreadthFirst(group.getFirstSuccessor(), group.getGroupEnd(), this);
			return firstError == null;
		} catch (Exception e) {
			LOG.error("Unexpected exception", e);
			// If the traversal fails, the group counts as valid and gets no marker.
			return true;
		}
	}

	public boolean visit(GroupEnd node) throws Exception {
		return true;
	}

	public boolean visit(MovementNode node) throws Exception {
		return validateAndAddErrorMarker(node);
	}

	public boolean visit(DurationNode node) throws Exception {
		return validateAndAddErrorMarker(node);
	}

	public boolean visit(EventNode node) throws Exception {
		return validateAndAddErrorMarker(node);
	}

	public boolean visit(StartWaitStopNode node) throws Exception {
		return validateAndAddErrorMarker(node);
	}

	public boolean visit(ShakeNode node) throws Exception {
		return validateAndAddErrorMarker(node);
	}

	public boolean visit(CombinedPlastNode node) throws Exception {
		return validateAndAddErrorMarker(node);
	}

	public boolean visit(MoveAndDurationNode node) throws Exception {
		return validateAndAddErrorMarker(node);
	}

	public boolean visit(VoidNode node) throws Exception {
		return true;
	}
	
	/**
	 * Returns true for a valid node; an invalid node gets a marker and returns false.
	 */
	private boolean validateAndAddErrorMarker(Node node) {
		if (node.isValid()) {
			return true;
		} else {
			addErrorMarker(node);
			return false;
		}
	}
	
	private void addErrorMarker(Node node) {
		Bounds bounds = layout.getBounds(node);
		// A node with no layout bounds gets no marker and is silently skipped.
		if (bounds == null) {
			return;
		}
		// When this returns a non-null value, it replaces the node's own bounds, so the marker
		// frames the expanded group area rather than the node alone.
		Bounds expandedBounds = layout.getBoundsForExpandedGroup(node);
		if (expandedBounds != null) {
			bounds = expandedBounds;
		}
		Rectangle frame = new Rectangle(bounds.getLeft(), bounds.getTop(), bounds.getWidth(), bounds.getHeight());
		Marker marker = Marker.createErrorMarker();
		marker.place(2, 0, frame);
		container.add(marker, PartContainer.LIGTHWEIGHT);
	}
	
}
