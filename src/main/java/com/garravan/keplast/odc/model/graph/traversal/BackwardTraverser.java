/*
 * Walks back along first predecessors, visiting each node until the visitor returns false or a
 * node has no predecessor.
 */
package com.garravan.keplast.odc.model.graph.traversal;

import com.garravan.keplast.odc.model.graph.INodeVisitor;
import com.garravan.keplast.odc.model.graph.Node;

/**
 * Implementation of node traversing backward.
 */
public class BackwardTraverser extends NodeTraverser
{

	/**
	 * @see INodeTraverser#tranverse
	 */
	public void tranverse(Node node, INodeVisitor visitor)
		throws Exception
	{
		while ((node != null) && node.accept(visitor)) {
			if (node.getPredecessors().size() == 0) {
				node = null;
			} else {
				node = node.getFirstPredecessor();
			}
		}
		// Stays null after a full walk, else holds the node whose visit returned false.
		setNode(node);
	}

}
