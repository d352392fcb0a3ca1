/*
 * Visible placeholder node with no action and no aggregate. It reports itself as a void node and
 * is never read-only.
 */
package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;

public class VoidNode extends VisibleNode
{
	public VoidNode( Graph graph, int id )
	{
		super( graph, id );
	}


	public boolean isReadOnly()
	{
		return false;
	}


	public boolean isVoidNode()
	{
		return true;
	}


	public IAction getAction()
	{
		return null;
	}


	/**
	 * A null aggregate means `StartConditionNodeSelector.isEnabled` rejects a void node.
	 * `NodePrinter` prints it without a suffix.
	 */
	public Aggregate getAggregate()
	{
		return null;
	}


	public boolean accept(INodeVisitor visitor) throws Exception
	{
		return visitor.visit( this );
	}
}
