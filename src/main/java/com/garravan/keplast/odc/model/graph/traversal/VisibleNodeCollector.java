/*
 * Gathers graph nodes in the order they are visited. Each typed visit overload appends its node to
 * one shared vector and returns true, and getNodes copies what has been gathered into an array.
 */
package com.garravan.keplast.odc.model.graph.traversal;

import com.garravan.keplast.odc.model.graph.DurationNode;
import com.garravan.keplast.odc.model.graph.EventNode;
import com.garravan.keplast.odc.model.graph.MovementNode;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.NodeVisitor;
import com.garravan.keplast.odc.model.graph.Sequence;
import com.garravan.keplast.odc.model.graph.SequenceEnd;
import com.garravan.keplast.odc.model.graph.StartWaitStopNode;

public class VisibleNodeCollector extends NodeVisitor {
	/**
	 * Holds the visited nodes in call order. A node visited twice is stored twice, since nothing
	 * checks for duplicates.
	 */
	private java.util.Vector nodes = new java.util.Vector();
	
	public com.garravan.keplast.odc.model.graph.Node[] getNodes() {
		// Builds a fresh array on each call, so callers can change it without touching the
		// collected list. With nothing collected, the result is a zero-length array.
		Node[] nodes = new Node[this.nodes.size()];
		this.nodes.copyInto(nodes);
		return nodes;
	}
	
	/**
	 * This is the single append point used by every visit overload, and a subclass can override it
	 * to filter what is kept.
	 */
	protected void addNode(Node node) {
		this.nodes.addElement(node);
	}
	
	public boolean visit(Sequence sequence) throws Exception {
		addNode(sequence);
		return true;
	}
	
	public boolean visit(SequenceEnd endSequence) throws Exception {
		addNode(endSequence);
		return true;
	}
	
	public boolean visit(MovementNode node) throws Exception {
		addNode(node);
		return true;
	}
	
	public boolean visit(DurationNode node)  throws Exception {
		addNode(node);
		return true;
	}
	
	public boolean visit(EventNode node) throws Exception {
		addNode(node);
		return true;
	}
	
	public boolean visit(StartWaitStopNode node) throws Exception {
		addNode(node);
		return true;
	}
	
	public boolean visit(com.garravan.keplast.odc.model.graph.ShakeNode node) throws Exception {
		addNode(node);
		return true;
	}
	
	public boolean visit(com.garravan.keplast.odc.model.graph.CombinedPlastNode node) throws Exception {
		addNode(node);
		return true;
	}
	
	public boolean visit(com.garravan.keplast.odc.model.graph.MoveAndDurationNode node) throws Exception {
		addNode(node);
		return true;
	}
}
