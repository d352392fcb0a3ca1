package com.garravan.keplast.odc.model.graph.traversal;

import com.garravan.keplast.odc.model.graph.INodeVisitor;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.model.graph.StartCondition;
import com.garravan.keplast.odc.utils.Queue;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Traverses the nodes of a simple program or subroutine in topological order.
 * Nodes with a StartCondition are processed after the StartCondition has been processed.
 */
public class TopologicalTraverser extends NodeTraverser
{
	// auxiliary data associated to each node
	protected static class NodeData {
		// amount of visited predecessors of this node
		int visitedPredecessors;
		// traveser has actually visied this node
		boolean nodeVisited;
	}

	private Node stopNode;
	private boolean partialGraph;
	private Hashtable nodeToDataMap;
	private Hashtable pendingNodes;

	public TopologicalTraverser(Node stopNode, boolean partialGraph)
	{
		this.stopNode = stopNode;
		this.partialGraph = partialGraph;
		this.nodeToDataMap = new Hashtable();
		this.pendingNodes = new Hashtable();
	}

	/**
	 * Indicates if a node can be visited, that means now all predecessors dispatched.
	 * Increments the predecessor count for the node. If all predecessors are already processed
	 * then node must be dispatched as next node.
	 */
	protected boolean canVisit(Node node)
	{
		NodeData data = (NodeData) nodeToDataMap.get(node);
		if (data == null) {
			data = new NodeData();
			nodeToDataMap.put(node, data);
		}
		// Counts calls, one per processed predecessor; the node is ready when the count equals its
		// predecessor count.
		data.visitedPredecessors++;

		// A start node with no predecessors gets a count of 1 against 0, but it is enqueued
		// directly.
		if (data.visitedPredecessors == node.getPredecessors().size()) {
			return true;
		}
		return false;
	}

	private final NodeData getNodeData(Object node)
	{
		return (NodeData) nodeToDataMap.get(node);
	}

	private boolean isVisited(Node node)
	{
		NodeData data = getNodeData(node);
		if (data == null) {
			return false;
		}
		return data.nodeVisited;
	}

	private void setVisited(Node node)
	{
		NodeData data = getNodeData(node);
		// Safe to dereference because canVisit created the data before the node was enqueued.
		data.nodeVisited = true;
	}

	private boolean isDelayed(Node node)
	{
		// Partial traversals never delay, so start conditions outside the range cannot block
		// progress.
		if (partialGraph) {
			return false;
		}
		StartCondition condition = node.getStartCondition();
		if (condition != null && !isVisited(condition.getNode())) {
			// delay processing of node until condition.getNode() has been processed
			return true;
		}
		return false;
	}

	private void addToPendingMap(Node node)
	{
		Node target = node.getStartCondition().getNode();
		Object value = pendingNodes.get(target);
		if (value == null) {
			// A single pending node is stored bare, and becomes a Vector only when a second one is
			// added.
			pendingNodes.put(target, node);
		} else if (value instanceof Vector) {
			((Vector) value).addElement(node);
		} else {
			Vector vector = new Vector();
			vector.addElement(value);
			vector.addElement(node);
			pendingNodes.put(target, vector);
		}
	}

	private void enqueuePendingNodes(Queue worklist, Node node)
	{
		Object value = pendingNodes.get(node);
		if (value == null) {
			return;
		}
		// Removed before enqueueing, so each pending node is released once.
		pendingNodes.remove(node);
		if (value instanceof Vector) {
			Vector array = (Vector) value;
			for (int i = 0; i < array.size(); i++) {
				Object pending = array.elementAt(i);
				worklist.enqueue(pending);
			}
			return;
		}
		worklist.enqueue(value);
	}

	private boolean hasPendingNodes()
	{
		if (pendingNodes.size() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Traverses a simple program or subroutine in construction order of a double linked list.
	 */
	public void tranverse(Node startNode, INodeVisitor visitor)
		throws Exception
	{
		setNode(null);
		
		// Creates the start node's data so that setVisited finds it.
		canVisit(startNode);
		
		Queue worklist = new Queue();
		worklist.enqueue(startNode);

		while (!worklist.isEmpty()) {
			Node node = (Node) worklist.dequeue();
			// The stop node is visited, but its successors are not expanded.
			if (!node.accept(visitor) || (node == stopNode)) {
				setNode(node);
				return;
			}

			setVisited(node);
			Vector successors = node.getSuccessors();
			// Scans the list of successors in reverse order and
			// pushes it at the beginning of the queue.
			for (int j = successors.size()-1; j >= 0; j--) {
				Node successor = (Node) successors.elementAt(j);
				if (canVisit(successor)) {
					if (isDelayed(successor)) {
						addToPendingMap(successor);
					} else {
						// Pushing in reverse order keeps the successors in their original order at
						// the head of the queue, so the walk goes depth first.
						worklist.push(successor);
					}
				}
			}
			// Nodes waiting on this node are appended at the tail, after the ready successors.
			enqueuePendingNodes(worklist, node);
		}

		// Leftover pending nodes mean a start condition whose node was never visited.
		if (hasPendingNodes()) {
			throw new IllegalStateException("Inconsistent graph detected! Not all pending nodes have been processed!"); //$NON-NLS-1$
		}
	}

}
