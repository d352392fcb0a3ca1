/*
 * Default visitor that returns true for every node type and does nothing else. A subclass
 * overrides only the node types it cares about, and every other type keeps answering true.
 * `NodePrinter` and `NodeForActionVisitor` implement `INodeVisitor` directly instead. Because of
 * that, a node type added to the interface must be handled in each of them as well as here.
 */
package com.garravan.keplast.odc.model.graph;

/**
 * Base class to extend when most node types need no handling.
 */
public class NodeVisitor implements INodeVisitor
{
	public boolean visit( Sequence node ) throws Exception
	{
		return true;
	}


	public boolean visit( SequenceEnd node ) throws Exception
	{
		return true;
	}


	public boolean visit( BranchBegin node ) throws Exception
	{
		return true;
	}


	public boolean visit( BranchEnd node ) throws Exception
	{
		return true;
	}


	public boolean visit( GroupBegin node ) throws Exception
	{
		return true;
	}


	public boolean visit( GroupEnd node ) throws Exception
	{
		return true;
	}


	public boolean visit( MovementNode node ) throws Exception
	{
		return true;
	}


	public boolean visit( MarkerBegin node ) throws Exception
	{
		return true;
	}


	public boolean visit( MarkerEnd node ) throws Exception
	{
		return true;
	}


	public boolean visit( DurationNode node ) throws Exception
	{
		return true;
	}


	public boolean visit( EventNode node ) throws Exception
	{
		return true;
	}


	public boolean visit( StartWaitStopNode node ) throws Exception
	{
		return true;
	}
	
	
	public boolean visit( ShakeNode node ) throws Exception
	{
		return true;
	}	


	public boolean visit( MoveAndDurationNode node ) throws Exception
	{
		return true;
	}


	public boolean visit( CombinedPlastNode node ) throws Exception
	{
		return true;
	}
	
	
	/**
	 * Void nodes are also answered with true, the same as every other overload here.
	 */
	public boolean visit( VoidNode node ) throws Exception
	{
		return true;
	}
}
