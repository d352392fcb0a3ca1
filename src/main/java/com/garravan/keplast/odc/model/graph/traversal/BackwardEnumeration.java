package com.garravan.keplast.odc.model.graph.traversal;

import com.garravan.keplast.odc.model.graph.Node;

/**
 * An enumeration of Node objects that traverses backward in a base Node list.
 */
public class BackwardEnumeration implements INodeEnumeration
{
	private Node node;

	public BackwardEnumeration(Node node)
	{
		this.node = node;
	}

	public boolean hasMoreElements()
	{
		return (this.node != null);
	}

	public Object nextElement()
	{
		return nextNode();
	}

	public Node nextNode()
	{
		// The enumeration ends once a node with no first predecessor has been returned.
		Node result = this.node;
		// Calling this after the enumeration is exhausted dereferences a null node.
		this.node = node.getFirstPredecessor();
		return result;
	}

}
