package com.garravan.keplast.odc.model.graph.traversal;

import com.garravan.keplast.odc.model.graph.Graph;
import com.garravan.keplast.odc.model.graph.GraphSupport;
import com.garravan.keplast.odc.model.graph.Node;
import com.garravan.keplast.odc.utils.Set;

import java.util.Vector;

/**
 * Selects nodes from a graph.
 */
public class NodeSelector
{

	/**
	 * These sets are filled but never cleared, so an instance should be used for one closure only.
	 */
	private Set selection = new Set();
	private Set forwardSelection = new Set();
	private Set backwardSelection = new Set();

	/**
	 * Constructor for NodeSelector.
	 */
	public NodeSelector()
	{
		super();
	}

	public Node[] getClosure(Graph graph, Node[] nodes)
	{
		return getClosure(graph, nodes, false);
	}

	public Node[] getTopologicallyOrderedClosure(Graph graph, Node[] nodes)
	{
		return getClosure(graph, nodes, true);
	}

	private Node[] getClosure(Graph graph, Node[] nodes, boolean topologicalSort)
	{
		// Zero or one node has no closure, so the input array itself is returned.
		if (nodes == null || nodes.length <= 1) {
			return nodes;
		}

		for (int i = 0; i < nodes.length; i++) {
			Node node = nodes[i];
			selection.add(node);
			forwardSelection.add(node);
			backwardSelection.add(node);
		}

		Node[] allNodes = graph.getTopologicallyOrderedNodes();

		// In topological order a node joins the forward set when any predecessor is in it, so the
		// set is everything reachable from the given nodes.
		for (int i = 0; i < allNodes.length; i++) {
			Node node = allNodes[i];
			propagateSelection(forwardSelection, node, node.getPredecessors());
		}

		// In reverse order the same rule over successors gives the backward set; a node in both
		// lies on a path between two given nodes.
		for (int i = allNodes.length - 1; i >= 0; i--) {
			Node node = allNodes[i];
			propagateSelection(backwardSelection, node, node.getSuccessors());

			if (forwardSelection.contains(node)
				&& backwardSelection.contains(node)) {
				selection.add(node);
			}
		}

		if (topologicalSort) {
			// The selection is a subset of allNodes, so selectNodes cannot run short.
			return selectNodes(allNodes, selection);
		}

		return GraphSupport.toNodeArray(selection);
	}

	/**
	 * Closure of a loop.
	 * Given is the nodes that generate the top node of the from the loop.
	 * All nodes that belong to the loop are taken into the selection.
	 */
	public Node[] getReverseClosure(Graph graph, Node[] startNodes, Node[] endNodes)
	{
		Node[] allNodes = graph.getTopologicallyOrderedNodes();

		for (int i = 0; i < startNodes.length; i++) {
			Node node = startNodes[i];
			backwardSelection.add(node);
		}

		boolean ok = false;
		// The backward walk stops at the main loop node; if none is found the result is null.
		for (int i = allNodes.length - 1; i >= 0; i--) {
			Node node = allNodes[i];
			if (node.isMainLoop()) {
				ok = true;
				break;
			}
			propagateSelection(backwardSelection, node, node.getSuccessors());
		}

		if (!ok) {
			return null;
		}

		ok = false;
		for (int i = 0; i < endNodes.length; i++) {
			Node node = endNodes[i];
			forwardSelection.add(node);
		}

		// The forward walk stops at the main loop end; if none is found the result is null.
		for (int i = 0; i < allNodes.length; i++) {
			Node node = allNodes[i];
			if (node.isMainLoopEnd()) {
				ok = true;
				break;
			}
			propagateSelection(forwardSelection, node, node.getPredecessors());
		}

		if (!ok) {
			return null;
		}

		// The result is the union of both sets, not their intersection.
		selection.add(backwardSelection);
		selection.add(forwardSelection);
		return GraphSupport.toNodeArray(selection);
	}

	/**
	 * Selects nodes from array nodes in the order in which this
	 * nodes appear in the array and not in the order the appear
	 * in the set selection.
	 */
	private Node[] selectNodes(Node[] nodes, Set selection)
	{
		Node[] selectedNodes = new Node[selection.size()];

		int index = 0;
		for (int i = 0; i < nodes.length; i++) {
			Node node = nodes[i];
			if (selection.contains(node)) {
				selectedNodes[index] = node;
				index++;
			}
		}
		// Thrown when the selection holds nodes that are not in the array.
		if (index != selectedNodes.length) {
			throw new IllegalArgumentException("The 'nodes' array must contain all nodes from set 'selection'!"); //$NON-NLS-1$
		}
		return selectedNodes;
	}

	/**
	 * If one of the given neighbour nodes of node is contained in set,
	 * add the node in set, else do nothing.
	 */
	private void propagateSelection(Set set, Node node, Vector predecessors)
	{
		// Already selected nodes are left alone, so each node is added at most once.
		if (set.contains(node)) {
			return;
		}

		int numberOfNodes = predecessors.size();
		for (int i = 0; i < numberOfNodes; i++) {
			Node predecessor = (Node) predecessors.elementAt(i);
			if (set.contains(predecessor)) {
				set.add(node);
				return;
			}
		}
	}

}
