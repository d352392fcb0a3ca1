package com.garravan.keplast.odc.model.graph.traversal;

import com.garravan.keplast.odc.model.graph.INodeVisitor;
import com.garravan.keplast.odc.model.graph.Node;

/**
 * Implementation of node traversing forward.
 */
public class ForwardTraverser
	extends NodeTraverser
{

	/**
	 * Does not support tranversing in parallel branches!
	 *
	 * @see INodeTraverser#tranverse
	 */
	public void tranverse(Node node, INodeVisitor visitor)
		throws Exception
	{
		while ((node != null) && node.accept(visitor)) {
			if (node.getSuccessors().size() == 0) {
				node = null;
			} else {
				// Only the first successor is followed, so parallel branches after the first are
				// never visited.
				node = node.getFirstSuccessor();
			}
		}
		setNode(node);
	}

}
