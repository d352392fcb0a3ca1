package com.garravan.keplast.odc.model.graph.traversal;

import com.garravan.keplast.odc.model.graph.Node;

/**
 * An enumeration of Node objects that traverses forward in a base Node list.
 */
public class ForwardEnumeration
	implements INodeEnumeration
{

	private Node node;

	public ForwardEnumeration(Node node)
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
		Node result = this.node;
		// Calling this after the enumeration is exhausted dereferences a null node.
		this.node = node.getFirstSuccessor();
		return result;
	}

}
