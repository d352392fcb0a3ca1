/*
 * Base for non-hidden nodes. `isHidden` always returns false, so backward walks in
 * `StartConditionNodeSelector` pass through them.
 */
package com.garravan.keplast.odc.model.graph;

/*
 * Functional node within graph.
 */
public abstract class VisibleNode extends Node
{
	public VisibleNode( Graph graph, int id )
	{
		super( graph, id );
	}
	
	
	public boolean isHidden()
	{
		return false;
	}	
}
