package com.garravan.keplast.odc.model.graph.traversal;

import com.garravan.keplast.odc.model.graph.INodeVisitor;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.utils.Queue;
import com.garravan.keplast.odc.utils.Set;

import java.util.Enumeration;

/**
 * Implementation of breadth first node traversal that collects
 * visited nodes and their successor in a queue.<br>
 * The node traversal can be stopped anytime by return false from a visit method.
 */
public class BreadthFirstTraverser
	extends NodeTraverser
{

	/**
	 * Shared across calls, so a second tranverse on the same instance skips nodes it already saw.
	 */
	private final Set visitedNodes = new Set();

	private final Node stopNode;

	/**
	 * Creates a new breadth first traverser for node traversal.
	 */
	public BreadthFirstTraverser(Node stopNode)
	{
		this.stopNode = stopNode;
	}

	/**
	 * Returns true if node is a successor of a visited node.
	 */
	protected boolean isVisitedNode(Node node)
	{
		return visitedNodes.contains(node);
	}

	/**
	 * Marks a node as visited.
	 */
	protected void setVisitedNode(Node node)
	{
		visitedNodes.add(node);
	}

	/**
	 * @see INodeTraverser#tranverse
	 */
	public void tranverse(Node startNode, INodeVisitor visitor)
		throws Exception
	{
		// Cleared first so that a walk that completes reports null.
		setNode(null);
		if (startNode == null) {
			return;
		}

		Queue worklist = new Queue();
		worklist.enqueue(startNode);
		// Marked when enqueued rather than when dequeued, so a node with several predecessors is
		// queued only once.
		setVisitedNode(startNode);

		while (!worklist.isEmpty()) {
			Node node = (Node) worklist.dequeue();
			if (!node.accept(visitor)) {
				setNode(node);
				break;
			}
			// The stop node is visited, but its successors are not queued.
			if (stopNode == node) {
				continue;
			}

			for (Enumeration it = node.getSuccessors().elements(); it.hasMoreElements();) {
				Node childNode = (Node) it.nextElement();
				if (!isVisitedNode(childNode)) {
					worklist.enqueue(childNode);
					setVisitedNode(childNode);
				}
			}
		}
	}

}
