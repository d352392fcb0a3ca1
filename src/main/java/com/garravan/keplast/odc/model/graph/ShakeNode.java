/*
 * Visible node for a shake action. Every getter except `accept` forwards to the `IShakeAction`
 * given at construction.
 */
package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IAction;
import com.garravan.keplast.odc.model.core.IShakeAction;

public class ShakeNode extends VisibleNode
{
	/**
	 * Must be non-null before any getter other than `getShakeAction` is used, since they all call
	 * it.
	 */
	private IShakeAction shake;
	
	
	public ShakeNode( Graph graph, int id, IShakeAction shake )
	{
		super( graph, id );
		
		this.shake = shake;
	}
	
	
	public IShakeAction getShakeAction()
	{
		return shake;
	}
	
	/**
	 * Exposes the shake action through the common `getAction`, so generic code sees the same
	 * object as `getShakeAction`.
	 */
	public IAction getAction()
	{
		return getShakeAction();
	}
	
	public Aggregate getAggregate()
	{
		return shake.getAggregate();
	}
	
	public int getStartDelay()
	{
		return shake.getStartDelay();
	}
	public int getDuration()
	{
		return shake.getDuration();
	}
	
	public boolean isReadOnly()
	{
		return shake.isReadOnly();
	}

	public boolean accept(INodeVisitor visitor) throws Exception
	{
		return visitor.visit(this);
	}
}
