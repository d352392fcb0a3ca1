/*
 * Answers whether a traversal from a given node produces a result with this visitor, whose listed
 * visit overloads all return false. hasVisibleNodes runs NodeTraverser.traverseBreadthFirst from
 * the node with a fresh detector. It returns true exactly when the traverser returns a non-null
 * value.
 */
package com.garravan.keplast.odc.model.graph.traversal;

import com.ibm.log4j.Category;
import com.ibm.log4j.Priority;
import com.garravan.keplast.odc.model.graph.CombinedPlastNode;
import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.GroupBegin;
import com.garravan.keplast.odc.model.graph.MoveAndDurationNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.NodeVisitor;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.model.graph.StartWaitStopNode;
import com.garravan.keplast.odc.model.graph.VoidNode;

public final class VisibleNodeDetector extends NodeVisitor {
	private static Category LOG = Category.getInstance(VisibleNodeDetector.class.getName());

	/**
	 * The constructor is private, so instances are only created inside hasVisibleNodes and each
	 * query gets its own detector.
	 */
	private VisibleNodeDetector() {
	}

	public static boolean hasVisibleNodes(Node node) {
		try {
			VisibleNodeDetector detector = new VisibleNodeDetector();
			if (NodeTraverser.traverseBreadthFirst(node, detector) != null) {
				return true;
			}
			return false;
		} catch (Exception exception) {
			LOG.log(Priority.ERROR, "VisibleNodeDetector visitor methods should not throw an execption!", exception);
			return false;
		}
	}

	/**
	 * Returns false for each node type overridden here. Types without an override here get
	 * NodeVisitor's own result.
	 */
	public boolean visit(DurationNode node) throws Exception {
		return false;
	}

	public boolean visit(EventNode node) throws Exception {
		return false;
	}

	public boolean visit(MovementNode node) throws Exception {
		return false;
	}

	public boolean visit(StartWaitStopNode node) throws Exception {
		return false;
	}

	public boolean visit(ShakeNode node) throws Exception {
		return false;
	}

	public boolean visit(CombinedPlastNode node) throws Exception {
		return false;
	}

	public boolean visit(MoveAndDurationNode node) throws Exception {
		return false;
	}

	public boolean visit(GroupBegin node) throws Exception {
		return false;
	}

	public boolean visit(VoidNode node) throws Exception {
		return false;
	}
}
