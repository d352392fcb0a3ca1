/*
 * Hidden start node of a sequence. It is linked to its `SequenceEnd` through `setSequenceEnd`,
 * which the end's constructor does not do. It carries optional sequence properties and belongs to
 * no aggregate.
 */
package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.io.properties.SequenceProperties;

public class Sequence extends HiddenNode
{
	private SequenceProperties sequenceProperties = null;
	/**
	 * Null until `setSequenceEnd` is called.
	 */
	private SequenceEnd end;
	
	
	public Sequence( final Graph graph, final int id )
	{
		super( graph, id );
	}
	
	
	public void setSequenceEnd(SequenceEnd end)
	{
		this.end = end;
	}

	
	public SequenceEnd getSequenceEnd()
	{
		return end;
	}


	public void setSequenceProperties(SequenceProperties sequenceProperties)
	{
		this.sequenceProperties = sequenceProperties;
	}
	
	
	public SequenceProperties getSequenceProperties()
	{
		return sequenceProperties;
	}
	
	public Aggregate getAggregate()
	{
		// Always null, so checks such as `StartConditionNodeSelector.isEnabled` reject a sequence
		// node.
		return null;
	}


	public boolean accept(INodeVisitor visitor) throws Exception
	{
		return visitor.visit(this);
	}
}
