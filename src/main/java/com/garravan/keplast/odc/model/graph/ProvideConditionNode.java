/*
 * Base for visible nodes whose action can serve as a start condition for other nodes. At
 * construction it resolves the device's actual-position variable for the node's aggregate in two
 * steps. The device variable's string value is the name of the variable that is read as the
 * position. When that lookup succeeds, the node counts as a position movement and reports the live
 * position. Otherwise it reports 0.
 */
package com.garravan.keplast.odc.model.graph;

import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.keplast.odc.model.core.Aggregate;
import com.garravan.keplast.odc.model.core.IProvideConditionAction;
import com.garravan.keplast.odc.model.io.IOSupport;

public abstract class ProvideConditionNode extends VisibleNode
{
	/**
	 * Stays null when there is no aggregate, when either lookup returns null or throws, or when
	 * the variable is not a `KNumber`. The failed cast is caught below as well.
	 */
	private KNumber knumberDevicePosition = null;
	
	public ProvideConditionNode( Graph graph, int id, Aggregate aggregate )
	{
		super( graph, id );
		
		if( aggregate != null )
		{
			try
			{
				// The device is addressed by the aggregate index plus one, not by the index
				// itself.
				final KVariable kvarRef = IOSupport.getDeviceVariable( aggregate.getIndex() +1, "AddDeviceInfo.prActValue", true );
				if( kvarRef != null ) 
				{
					knumberDevicePosition = (KNumber)IOSupport.getVariable( kvarRef.getStringValue(), false );
				}
			}
			catch( Exception ex )
			{
				// device position not available; node is no position movement
			}
		}
		
	}
	
	public boolean isPositionMovement()
	{
		if( knumberDevicePosition != null )
		{
			return true;
		}
		return false;
	}

	public double getDevicePosition()
	{
		if( knumberDevicePosition != null )
		{
			// Read on every call, so the value follows the variable rather than being fixed at
			// construction.
			return knumberDevicePosition.getDoubleValue();
		}
		return 0;
	}
	
	public abstract IProvideConditionAction getConditionAction();
}
