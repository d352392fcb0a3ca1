/*
 * Answers true only for MarkerBegin and MarkerEnd and false for every other node kind. No method
 * throws, despite the declared exceptions. PartialSequences passes it to NodeTraverser when
 * locating the nodes around a marker, so a true answer flags a node as one to skip.
 */
package com.garravan.keplast.odc.panels.partial.sequence;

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
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.model.graph.SequenceEnd;
import com.garravan.keplast.odc.model.graph.ShakeNode;
import com.garravan.keplast.odc.model.graph.StartWaitStopNode;
import com.garravan.keplast.odc.model.graph.VoidNode;

/**
 * A node visitor used to skip markers
 */
public final class SkipMarkerNodeVisitor implements INodeVisitor {

	/**
	 * Sequence boundaries, branches and groups all answer false, like ordinary machine nodes, so
	 * none of them is skipped.
	 */
	public boolean visit(Sequence node) throws Exception {
		return false;
	}

	public boolean visit(SequenceEnd node) throws Exception {
		return false;
	}

	public boolean visit(BranchBegin node) throws Exception {
		return false;
	}

	public boolean visit(BranchEnd node) throws Exception {
		return false;
	}

	public boolean visit(GroupBegin node) throws Exception {
		return false;
	}

	public boolean visit(GroupEnd node) throws Exception {
		return false;
	}

	/**
	 * Only the two marker kinds answer true. This holds for any marker, not only the pair whose
	 * links are being built.
	 */
	public boolean visit(MarkerBegin node) throws Exception {
		return true;
	}

	public boolean visit(MarkerEnd node) throws Exception {
		return true;
	}

	public boolean visit(MovementNode node) throws Exception {
		return false;
	}

	public boolean visit(DurationNode node) throws Exception {
		return false;
	}

	public boolean visit(EventNode node) throws Exception {
		return false;
	}

	public boolean visit(StartWaitStopNode node) throws Exception {
		return false;
	}

	public boolean visit(ShakeNode node) throws Exception {
		return false;
	}

	public boolean visit(MoveAndDurationNode node) throws Exception {
		return false;
	}

	public boolean visit(CombinedPlastNode node) throws Exception {
		return false;
	}

	/**
	 * VoidNode answers false too, so a traversal can stop at a void node.
	 */
	public boolean visit(VoidNode node) throws Exception {
		return false;
	}

}
