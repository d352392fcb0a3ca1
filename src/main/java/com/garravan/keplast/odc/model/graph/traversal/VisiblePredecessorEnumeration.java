/*
 * Enumerates the nearest visible predecessors of a node. It looks through hidden nodes, and
 * optionally through nodes whose aggregate is disabled, to their own predecessors. A stack of
 * predecessor enumerations drives a depth-first walk, and the next result is prefetched into node.
 * So hasMoreElements only tests for null, and nextNode returns the held node and advances.
 */
package com.garravan.keplast.odc.model.graph.traversal;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.Sequence;

import java.util.Enumeration;
import java.util.Stack;

public class VisiblePredecessorEnumeration implements INodeEnumeration {
	private Stack stack = new Stack();
	private Node node;
	private boolean ignoreDisabledNodes;
	private boolean wrapAround;

	public VisiblePredecessorEnumeration(Node node) {
		this(node, false, false);
	}

	public VisiblePredecessorEnumeration(Node from, boolean ignoreDisabledNodes,
			boolean wrapAround) {
		// Seeds the stack with the start node's direct predecessors and prefetches the first
		// result. No visited set is kept, so a node reached along two skipped paths is returned
		// once per path.
		stack.push(from.getPredecessors().elements());
		this.ignoreDisabledNodes = ignoreDisabledNodes;
		this.wrapAround = wrapAround;
		forward();
	}

	@Override
	public boolean hasMoreElements() {
		if (node != null) {
			return true;
		}
		return false;
	}

	@Override
	public Object nextElement() {
		return nextNode();
	}

	@Override
	public Node nextNode() {
		// Once the walk is exhausted this returns null rather than throwing.
		Node result = node;
		forward();
		return result;
	}

	private void forward() {
		node = rawForward();
		while ((node != null) && skipNode(node)) {
			node = rawForward();
		}
	}

	private boolean skipNode(Node skipNode) {
		if (skipNode.isHidden()) {
			return true;
		}

		// Disabled aggregates only count when ignoreDisabledNodes is set. A node without an
		// aggregate is never skipped on that ground.
		if (!ignoreDisabledNodes) {
			return false;
		}

		Aggregate aggregate = skipNode.getAggregate();
		if ((aggregate != null) && (!aggregate.isEnabled())) {
			return true;
		}

		return false;
	}

	private Node rawForward() {
		while (!stack.isEmpty()) {
			Enumeration it = (Enumeration) stack.peek();
			if (it.hasMoreElements()) {
				Node nde = (Node) it.nextElement();
				// With wrapAround, a Sequence is never returned, even if visible. The walk
				// continues from the predecessors of its sequence end instead.
				if ((wrapAround) && (nde instanceof Sequence)) {
					Sequence sequence = (Sequence) nde;
					stack.push(sequence.getSequenceEnd().getPredecessors()
							.elements());
				} else if (skipNode(nde)) {
					// A skipped node is descended into, so its predecessors take its place in the
					// results.
					stack.push(nde.getPredecessors().elements());
				} else {
					return nde;
				}
			} else {
				// Pops an exhausted enumeration so the walk resumes with the parent's remaining
				// predecessors.
				stack.pop();
			}
		}
		return null;
	}
}
