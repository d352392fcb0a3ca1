package com.garravan.keplast.odc.model.graph.traversal;

import com.garravan.keplast.odc.model.graph.Node;

import java.util.Enumeration;

/**
 * INodeEnumeration extends Enumeration and declares an additional more specific nextNode() method.
 *
 */
public interface INodeEnumeration
	extends Enumeration
{

	/**
	 * Returns the next element of this enumeration if this enumeration object has at least one more element to provide.<br>
	 * Overrides method in Enumeration
	 *
	 * @return the next element of this enumeration.
	 */
	public Node nextNode();

}
