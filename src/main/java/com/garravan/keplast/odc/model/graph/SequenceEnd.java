/*
 * Hidden end node of a sequence. It points back to its `Sequence` and stores a duration and the
 * last cycle time set by other code.
 */
package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.core.Aggregate;

public class SequenceEnd extends HiddenNode
{
	/**
	 * Fixed at construction. The reverse link is set separately with `Sequence.setSequenceEnd`.
	 */
	private Sequence sequence;
	/**
	 * Both values start at 0 and are only stored and returned here, with no checks on range or
	 * sign.
	 */
	private int duration = 0;
	private int lastCycleTime = 0;
	
	public SequenceEnd( Graph graph, int id, Sequence sequence )
	{
		super( graph, id );
		
		this.sequence = sequence;
	}

	public Sequence getSequence()
	{
		return sequence;
	}
	
	public Aggregate getAggregate()
	{
		return null;
	}

	public boolean accept(INodeVisitor visitor) throws Exception
	{
		return visitor.visit(this);
	}
	
	public int getDuration()
	{
		return duration;
	}
	
	public void setDuration(int duration)
	{
		this.duration = duration;
	}
	
	public void setLastCycleTime(int cycleTime)
	{
		lastCycleTime = cycleTime;
	}
	
	public int getLastCycleTime()
	{
		return lastCycleTime;
	}
}
