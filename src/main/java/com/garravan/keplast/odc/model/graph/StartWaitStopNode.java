/*
 * Duration node whose action is a start-wait-stop action. It stores the action through
 * `DurationNode`, casts it back in its getter, and has its own `accept` so visitors get the
 * specific overload.
 */
package com.garravan.keplast.odc.model.graph;

import com.garravan.keplast.odc.model.core.IStartWaitStopAction;

public class StartWaitStopNode extends DurationNode
{
	public StartWaitStopNode( Graph graph, int id, IStartWaitStopAction startWaitStopAction )
	{
		super( graph, id, startWaitStopAction );
	}


	public IStartWaitStopAction getStartWaitStopAction()
	{
		// The cast holds because the constructor only accepts an `IStartWaitStopAction`.
		return (IStartWaitStopAction) getDurationAction();
	}


	public boolean accept( INodeVisitor visitor ) throws Exception
	{
		return visitor.visit( this );
	}
}
