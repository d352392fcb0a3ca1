package com.garravan.keplast.odc.model.graph.traversal;

import com.garravan.keplast.odc.model.graph.INodeVisitor;
import com.garravan.keplast.odc.model.graph.Node;

/**
 * INodeTraverser is an interface for a class that is able to
 * traverse a graph for a defined purpose.
 *
 */
public interface INodeTraverser
{

	/**
	 * Tranverses basis nodes beginning with node.<br>
	 * Visits nodes using the visit methods of the specified node <code>visitor</code>.
	 */
	public void tranverse(Node node, INodeVisitor visitor)
		throws Exception;

	/**
	 * Returns traversed node or null if tranversing has finished.
	 */
	public Node getNode();

}
